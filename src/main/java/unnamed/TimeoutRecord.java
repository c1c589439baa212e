/*
 * Event record whose constructor takes the stream but reads nothing from it.
 */
package unnamed;

import java.io.DataInputStream;

public final class TimeoutRecord {

    public TimeoutRecord(DataInputStream dataInputStream) {
    }
}
