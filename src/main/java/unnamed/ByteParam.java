/*
 * Reads one byte into value; if the read fails, the default of 1 stays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteParam {

public byte value = 1;

public ByteParam(DataInputStream dis){
	try {
		value = dis.readByte();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

}
