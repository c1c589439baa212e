/*
 * Frame event for code 22; its constructor reads no bytes.
 */
package unnamed;

import java.io.DataInputStream;

public final class MaskToggleRecord {

    public MaskToggleRecord(DataInputStream dataInputStream) {
    }
}
