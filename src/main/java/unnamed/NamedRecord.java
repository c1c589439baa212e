package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one string as a 2-byte length followed by modified UTF-8. Text stays null if the read
 * fails.
 */
public final class NamedRecord
{
	public String text;
	 
	public NamedRecord(DataInputStream stream)
	{
		try
		{
			this.text = stream.readUTF();
		}
		catch(IOException e){ e.printStackTrace(); }
	}
}
