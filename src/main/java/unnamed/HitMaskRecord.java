/*
 * Frame event for code 5 holding one signed 16-bit value read from the stream; it stays 0 if the
 * read fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class HitMaskRecord {

    public short value = 0;

    public HitMaskRecord(DataInputStream dataInputStream) {
        try {
            this.value = dataInputStream.readShort();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
