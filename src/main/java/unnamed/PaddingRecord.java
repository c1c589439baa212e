/*
 * Consumes two bytes and four shorts, ten bytes in all, from the stream and keeps none of them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PaddingRecord
{
	public PaddingRecord(DataInputStream stream)
	{
		try
		{
			stream.readByte();
			stream.readByte(); 
			stream.readShort();
			stream.readShort(); 
			stream.readShort();
			stream.readShort(); 
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
