/*
 * Frame event for code 13 holding one flag from a single byte: 0 gives false and any other value
 * true. It stays true if the read fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ToggleFlag {

    public boolean enabled = true;

    public ToggleFlag(DataInputStream dataInputStream) {
        try {
            if (dataInputStream.readByte() == 0) {
                this.enabled = false;
            } else {
                this.enabled = true;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
