package unnamed;

/**
 * Event record with no payload; Frame builds it without the stream, so it reads nothing.
 */
public final class EntryType25 {

    public EntryType25() {
    }
}
