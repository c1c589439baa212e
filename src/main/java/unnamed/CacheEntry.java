package unnamed;

/**
 * One named resource in a linear cache. useCount counts lookups since the last hit.
 */
public final class CacheEntry {
    public int useCount = 0;
    public Object resource = null;
    private String key;

    public CacheEntry(String key) {
        this.key = key;
    }

    public final boolean matches(String name) {
        return this.key.equals(name);
    }
}
