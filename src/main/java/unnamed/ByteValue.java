/*
 * Reads one byte into value; if the read fails, the default of 0 stays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteValue {

public byte value = 0;

public ByteValue(DataInputStream dis){
	try {
		value = dis.readByte();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

}
