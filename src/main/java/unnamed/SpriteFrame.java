/*
 * Reads one frame record and draws it by walking its placements from last to first, so placement 0
 * is painted last and ends on top. Each placement resolves through sheet.parts to a region of a
 * SpriteImage. Its offset is recomputed for the whole-frame transform passed to draw, its own
 * transform is composed with that one, and it is skipped when it lies wholly outside the clip. The
 * part records read by load are kept in parts, but draw takes its parts from the sheet.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One frame of a sprite. It is a list of part placements, each holding a part index, an x/y offset
 * and a transform byte. It is drawn using the parts and images of a SpriteSheet.
 */
public final class SpriteFrame
{
	public boolean mirrored;//型態是否反轉
	
	public short duration;
	/**
	 * Holds one transform byte per placement, parallel to partIndices, offsetX and offsetY.
	 */
	private byte[] transforms;
	
	private PaddingRecord[] parts;//frame所使用的part
	/**
	 * Each entry indexes sheet.parts; draw needs it to be below that array's length.
	 */
	private short[] partIndices;
	/**
	 * Per-placement offsets from the frame's top-left, stored untransformed; draw derives the
	 * on-screen position from them.
	 */
	private short[] offsetX;
	private short[] offsetY;
	
	static
	{
		int[] colors = new int[6];
		colors[1] = 0xffffff;
		colors[2] = 0xff0000;
		colors[3] = 0x0000ff;
		colors[4] = 0x00ff00;
		colors[5] = 0xffff00;
	}
	
	public SpriteFrame(DataInputStream stream)
	{
		load(stream);
	}
	
	/**
	 * The read order must match the file: duration, mirrored flag, an int and two bytes that are
	 * skipped, the part count and parts, then the placement count and placements. On IOException
	 * the trace is printed and fields not yet read stay null.
	 */
	private void load(DataInputStream stream)
	{
		try
		{
			this.duration = stream.readShort();		//frame duration
			this.mirrored = stream.readBoolean();		//型態是否反轉
			stream.readInt();
			stream.readByte();
			stream.readByte();

			int partCount = stream.readShort();  //part數
			// A count of zero or below reads no part records and leaves parts null.
			if( partCount>0)
			{
				this.parts = new PaddingRecord[ partCount ];
				for( int i=0; i<parts.length; i++ )
				{
					this.parts[i] = new PaddingRecord( stream );//part
				}
			}
	
			// Each placement is three shorts and a byte, seven bytes, read as part index, x, y and
			// transform. A negative count throws NegativeArraySizeException, which the IOException
			// catch does not take.
			int len = stream.readShort();
			this.partIndices = new short[ len ];
			this.offsetY = new short[ partIndices.length ];
			this.offsetX = new short[ partIndices.length ];
			this.transforms = new byte[ partIndices.length ];
			for( int i=0; i<partIndices.length; i++ )
			{
				this.partIndices[i] = stream.readShort();
				this.offsetX[i] = stream.readShort();
				this.offsetY[i] = stream.readShort();
				this.transforms[i] = stream.readByte();
			}
		}
		catch( IOException e ){ e.printStackTrace(); }
	}

	final void draw( Graphics graphics,SpriteSheet sheet,int x,int y,int transform )
	{
		// transform is compared with Sprite's TRANS_ constants; TRANS_NONE matches no branch
		// below, so the stored offsets are used as they are.
		for( int c=this.partIndices.length-1; c >= 0; c-- )
		{
			// PartIndices index sheet.parts. The part's imageIndex picks the entry in
			// sheet.images, and regionIndex picks the region inside that image.
			SpritePart part = sheet.parts[ this.partIndices[c] ];
			
			int offX = this.offsetX[c];
			int offY = this.offsetY[c];
			byte partTransform = this.transforms[c];
			
			SpriteImage image = sheet.images[ part.imageIndex ];
			int partX = image.getRegionX( part.regionIndex );
			int partY = image.getRegionY( part.regionIndex );
			int partW = image.getRegionWidth( part.regionIndex );
			int partH = image.getRegionHeight( part.regionIndex );
			
			// position of the part inside the transformed frame, computed from the original offsets
			int drawX = offX;
			int drawY = offY;
			
			// Mirroring flips x against the sheet width; a part whose own transform swaps axes is
			// partH wide on screen, hence partH. Example: width 40, offX 5 and partW 10 give drawX
			// 25.
			if( transform==Sprite.TRANS_MIRROR )
			{
				if( SpritePart.needsSwapAxes(partTransform) )
					drawX = (sheet.getWidth()-offX)-partH;
				else drawX = (sheet.getWidth()-offX)-partW;
			}
			else if(transform == Sprite.TRANS_ROT90)
			{
				// After a quarter turn, drawX counts offY back from the sheet's right edge and
				// drawY takes offX. Example: width 40, offY 6 and a swapped part with partW 12
				// give drawX 22.
				if( SpritePart.needsSwapAxes( partTransform )  )
				{
					drawX = (sheet.getWidth()-offY)-partW;
					drawY = offX;
				}
				else
				{
					drawX = (sheet.getWidth()-offY)-partH;
					drawY = offX;
				}
			}
			else if(transform == Sprite.TRANS_ROT180)
			{
				// A half turn flips both axes, each counted back from the far edge by the part's
				// on-screen size. Example: height 60, offY 10 and an unswapped partH of 8 give
				// drawY 42.
				if( SpritePart.needsSwapAxes( partTransform )  )
				{
					drawX = (sheet.getWidth()-offX)-partH;
					drawY = (sheet.getHeight()-offY)-partW;
				}
				else
				{
					drawX = (sheet.getWidth()-offX)-partW;
					drawY = (sheet.getHeight()-offY)-partH;
				}
			}
			else if(transform == Sprite.TRANS_ROT270)
			{
				// For three quarters of a turn, x takes offY, and y counts back from the sheet
				// height by the part's on-screen height and offX.
				if( SpritePart.needsSwapAxes( partTransform )  )
				{
					drawX = offY;
					drawY = (sheet.getHeight()-partH)-offX;
				}
				else
				{
					drawX = offY;
					drawY = (sheet.getHeight()-partW)-offX;
				}
			}
			else if(transform == Sprite.TRANS_MIRROR_ROT90)
			{
				// Mirror plus a quarter turn counts both offsets back from the far edges.
				if( SpritePart.needsSwapAxes( partTransform )  )
				{
					drawX = (sheet.getWidth()-offY)-partW;
					drawY = (sheet.getHeight()-offX)-partH;
				}
				else
				{
					drawX = (sheet.getWidth()-offY)-partH;
					drawY = (sheet.getHeight()-offX)-partW;
				}
			}
			else if(transform == Sprite.TRANS_MIRROR_ROT180)
			{
				// Only y is flipped here; x keeps offX.
				if( SpritePart.needsSwapAxes( partTransform )  )
				{
					drawX = offX;
					drawY = (sheet.getHeight()-offY)-partW;
				}
				else
				{
					drawX = offX;
					drawY = (sheet.getHeight()-offY)-partH;
				}
			}
			else if(transform == Sprite.TRANS_MIRROR_ROT270)
			{
				drawX = offY;
				drawY = offX;
			}

			// combine the part's own transform with the frame transform
			int finalTransform;
			// Part and frame transforms, numbered as Sprite's constants 0 to 7, are combined into
			// one. Example: part 1 with frame 1 gives 0, because that transform undoes itself, and
			// part 2 with frame 3 gives 1. A value outside 0 to 7 falls back to 0.
			switch( partTransform )
			{
			case 0:		finalTransform = transform;	break;
			case 1:
				switch( transform )
				{
				case 0:		finalTransform=1;	break;
				case 1:		finalTransform=0;	break;
				case 2:		finalTransform=3;	break;
				case 3:		finalTransform=2;	break;
				case 4:		finalTransform=5;	break;
				case 5:		finalTransform=4;	break;
				case 6:		finalTransform=7;	break;
				case 7:		finalTransform=6;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 2:
				switch( transform )
				{
				case 0:		finalTransform=2;	break;
				case 1:		finalTransform=3;	break;
				case 2:		finalTransform=0;	break;
				case 3:		finalTransform=1;	break;
				case 4:		finalTransform=6;	break;
				case 5:		finalTransform=7;	break;
				case 6:		finalTransform=4;	break;
				case 7:		finalTransform=5;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 3:
				switch( transform )
				{
				case 0:		finalTransform=3;	break;
				case 1:		finalTransform=2;	break;
				case 2:		finalTransform=1;	break;
				case 3:		finalTransform=0;	break;
				case 4:		finalTransform=7;	break;
				case 5:		finalTransform=6;	break;
				case 6:		finalTransform=5;	break;
				case 7:		finalTransform=4;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 4:
				switch( transform )
				{
				case 0:		finalTransform=4;	break;
				case 1:		finalTransform=6;	break;
				case 2:		finalTransform=5;	break;
				case 3:		finalTransform=7;	break;
				case 4:		finalTransform=0;	break;
				case 5:		finalTransform=2;	break;
				case 6:		finalTransform=1;	break;
				case 7:		finalTransform=3;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 5:
				switch( transform )
				{
				case 0:		finalTransform=5;	break;
				case 1:		finalTransform=7;	break;
				case 2:		finalTransform=4;	break;
				case 3:		finalTransform=6;	break;
				case 4:		finalTransform=1;	break;
				case 5:		finalTransform=3;	break;
				case 6:		finalTransform=0;	break;
				case 7:		finalTransform=2;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 6:
				switch( transform )
				{
				case 0:		finalTransform=6;	break;
				case 1:		finalTransform=4;	break;
				case 2:		finalTransform=7;	break;
				case 3:		finalTransform=5;	break;
				case 4:		finalTransform=2;	break;
				case 5:		finalTransform=0;	break;
				case 6:		finalTransform=3;	break;
				case 7:		finalTransform=1;	break;
				default:	finalTransform=0;	break;
				}
				break;
			case 7:
				switch( transform )
				{
				case 0:		finalTransform=7;	break;
				case 1:		finalTransform=5;	break;
				case 2:		finalTransform=6;	break;
				case 3:		finalTransform=4;	break;
				case 4:		finalTransform=3;	break;
				case 5:		finalTransform=1;	break;
				case 6:		finalTransform=2;	break;
				case 7:		finalTransform=0;	break;
				default:	finalTransform=0;	break;
				}
				break;
			default:	finalTransform=0;	break;
			}
			
			int finalX = (drawX+x);
			int finalY = (drawY+y);
			
			// Culls against the clip with a margin of one part size: with clip x 0, width 240 and
			// partW 16, finalX from -16 to 239 is drawn. Anchor 0 places the region's top-left at
			// finalX, finalY.
			if( finalX >= graphics.getClipX()-partW && finalX < graphics.getClipX()+graphics.getClipWidth() &&
					finalY >=  graphics.getClipY()-partH && finalY < graphics.getClipY()+graphics.getClipHeight() )
			graphics.drawRegion( image.getImage(),partX,partY,partW,partH,finalTransform,finalX,finalY,0);
			
		}			
	}	
}
