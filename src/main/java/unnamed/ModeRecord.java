package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ModeRecord {

    public short value = 0;

    /**
     * Reads one big-endian short. A failed read is printed and passed on to the caller.
     */
    public ModeRecord(DataInputStream dataInputStream) throws IOException {
        try {
            this.value = dataInputStream.readShort();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }
}
