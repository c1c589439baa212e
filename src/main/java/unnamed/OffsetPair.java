package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Two signed bytes, each in the range -128..127. Both stay 0 if the read fails.
 */
public final class OffsetPair 
{
	public byte offsetX = 0;
	public byte offsetY = 0;
	
	public OffsetPair(DataInputStream stream)
	{
		try
		{
			this.offsetX = stream.readByte();
			this.offsetY = stream.readByte();
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
