/*
 * Reads one name, written as a 2-byte length followed by modified UTF-8; name stays null when the
 * read fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class GuardRecord {
    public String name;

    public GuardRecord(DataInputStream dataInputStream) {
        try {
            this.name = dataInputStream.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
