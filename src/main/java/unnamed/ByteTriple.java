package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteTriple {

public byte first = 0;
public byte second = 0;
public byte third = 0;

/**
* Reads 3 bytes from the input stream: first, second, third (handled as signed value).
*
* @param dis input stream
*/
public ByteTriple(DataInputStream dis){
	// Fields are read in order first, second, third; a failure leaves the remaining ones at 0.
	try {
		first = dis.readByte();
		second = dis.readByte();
		third = dis.readByte();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

}
