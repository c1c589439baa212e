/*
 * Reads a kind byte, then an index byte, from the stream; if a read fails, any field not yet read
 * keeps 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActionRecord 
{
	public byte kind = 0;
	public byte index = 0;
	
	public ActionRecord(DataInputStream stream)
	{
		try
		{
			this.kind = stream.readByte();
			this.index = stream.readByte();
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
