/*
 * Holds one signed short read from the stream; it stays 0 if the read fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class WordValue
{
	public short value = 0;
	public WordValue(DataInputStream stream)
	{
		try
		{
			this.value = stream.readShort();
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
