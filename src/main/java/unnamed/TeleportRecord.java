package unnamed;

/**
 * Event record with no payload; Frame builds it without the stream, so it reads nothing.
 */
public final class TeleportRecord {

    public TeleportRecord() {
    }
}
