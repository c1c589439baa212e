/*
 * Reads one byte as a flag: 0 gives false and any other value gives true. If the read fails, the
 * trace is printed and flag keeps its initial true.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FlagRecord {
    public boolean flag = true;

    public FlagRecord(DataInputStream dataInputStream) {
        try {
            if(dataInputStream.readByte() == 0) {
                this.flag = false;
            } else {
                this.flag = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
