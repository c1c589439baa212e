package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one string as a 2-byte length followed by modified UTF-8. name stays null if the read
 * fails.
 */
public final class ItemRecord
{
	public String name;
	 
	public ItemRecord(DataInputStream stream)
	{
		try
		{
			this.name = stream.readUTF();
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
