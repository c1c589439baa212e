/*
 * Skips a map header in the stream: one UTF string, then four shorts, none of them kept.
 */
package unnamed;

import java.io.DataInputStream;

public final class MapInfo {

/**
* @param is DataInputStream
*/
public MapInfo(DataInputStream is){
	try {
		is.readUTF();

		is.readShort();
		is.readShort();
		is.readShort();
		is.readShort();

	} catch (Exception e) {
		e.printStackTrace();
	}
}

}
