package unnamed;

import java.io.DataInputStream;

public final class EmptyEntry22 {

    /**
     * Event record with no payload; the constructor reads nothing from the stream.
     */
    public EmptyEntry22(DataInputStream dataInputStream) {
    }
}
