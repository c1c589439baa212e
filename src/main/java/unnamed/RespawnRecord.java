/*
 * Frame event for code 8; its constructor reads no bytes.
 */
package unnamed;

import java.io.DataInputStream;

public final class RespawnRecord {

    public RespawnRecord(DataInputStream dataInputStream) {
    }
}
