package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntryType6 {

    public short width = 0;

    public short height = 0;

    /**
     * Reads two big-endian shorts, width then height. A failed read leaves the rest at 0.
     */
    public EntryType6(DataInputStream dataInputStream) {
        try {
            this.width = dataInputStream.readShort();
            this.height = dataInputStream.readShort();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
