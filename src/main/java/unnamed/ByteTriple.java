package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteTriple {

public byte x = 0;
public byte y = 0;
public byte z = 0;

/**
* Reads 3 bytes from the input stream: x, y, z (handled as signed value).
*
* @param dis input stream
*/
public ByteTriple(DataInputStream dis){
	// Fields are read in order x, y, z; a failure leaves the remaining ones at 0.
	try {
		x = dis.readByte();
		y = dis.readByte();
		z = dis.readByte();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

}
