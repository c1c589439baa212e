package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TitleRecord {
    public String title;

    /**
     * Reads one modified-UTF-8 string; if reading fails, title stays null.
     */
    public TitleRecord(DataInputStream dataInputStream) {
        try {
            this.title = dataInputStream.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
