package unnamed;

import java.io.DataInputStream;

public final class EmptyEntry8 {

    /**
     * Event record with no payload; the constructor reads nothing from the stream.
     */
    public EmptyEntry8(DataInputStream dataInputStream) {
    }
}
