package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ShortValue {

public short value = 0;

/**
* Reads a big-endian short from the input stream.
*
* @param dis input stream
*/
public ShortValue(DataInputStream dis) throws IOException{
	// A failed read is printed and passed on, so the caller does not go on with the default 0.
	try {
		value = dis.readShort();
	} catch (IOException e) {
		e.printStackTrace();
		throw e;
	}
}

}
