/*
 * Placeholder record whose constructor takes a stream but reads nothing from it.
 */
package unnamed;

import java.io.DataInputStream;

public final class EmptyRecord {
    public EmptyRecord(DataInputStream dataInputStream) {
    }
}
