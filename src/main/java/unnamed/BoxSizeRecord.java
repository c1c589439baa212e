package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class BoxSizeRecord {

    public short width = 0;

    public short height = 0;

    /**
     * Reads two big-endian shorts, width then height. A failed read leaves the rest at 0.
     */
    public BoxSizeRecord(DataInputStream dataInputStream) {
        try {
            this.width = dataInputStream.readShort();
            this.height = dataInputStream.readShort();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
