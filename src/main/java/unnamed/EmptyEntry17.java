package unnamed;

import java.io.DataInputStream;

public final class EmptyEntry17 {

    public EmptyEntry17(DataInputStream dataInputStream) {
    }
}
