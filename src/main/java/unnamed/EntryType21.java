package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntryType21 {
    public String name;

    /**
     * Reads one modified-UTF-8 string; if reading fails, name stays null.
     */
    public EntryType21(DataInputStream dataInputStream) {
        try {
            this.name = dataInputStream.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
