package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ShortValue2 {

    public short value = 0;

    /**
     * Reads one big-endian short. If the read fails, the value stays 0.
     */
    public ShortValue2(DataInputStream dataInputStream) {
        try {
            this.value = dataInputStream.readShort();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
