package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class BoolFlag {

public boolean value = false;

/**
* Reads a boolean value from the input stream.
* @param dis DataInputStream
*/
public BoolFlag(DataInputStream dis){
	try {
		byte i;
		// Any nonzero byte counts as true; a failed read leaves false.
		if((i = dis.readByte()) == 0)
			value = false;
		else
			value = true;
	} catch (IOException e) {
		e.printStackTrace();
	}
}

}
