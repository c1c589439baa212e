/*
 * Reads one length-prefixed modified UTF-8 string as the name; on an I/O error it prints the trace
 * and name stays null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EnemyRecord {
    public String name;

    public EnemyRecord(DataInputStream dataInputStream) {
        try {
            this.name = dataInputStream.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
