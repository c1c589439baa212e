package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.game.Sprite;

/**
 * One entry of the part table. An image index byte is read first, then a region index short.
 */
public final class SpritePart
{
	public short regionIndex;
	public byte imageIndex;
	
	public SpritePart(DataInputStream stream)
	{
		try
		{
			this.imageIndex = stream.readByte();
			this.regionIndex = stream.readShort();
		}
		catch(Exception e){ e.printStackTrace(); }
	}

	// transforms 4 to 7 swap the width and height of a region
	static boolean needsSwapAxes(int transform)
	{
		return (
				transform == Sprite.TRANS_MIRROR_ROT270
						|| transform == Sprite.TRANS_MIRROR_ROT90
						|| transform == Sprite.TRANS_ROT270
						|| transform == Sprite.TRANS_ROT90);
	}
}
