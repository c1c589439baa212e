package unnamed;

/**
 * Random numbers on inclusive ranges, plus two small helpers for the menu slide. Every instance
 * draws from one shared generator, so instances made in the same millisecond still differ.
 */
public final class Random {
    private static final java.util.Random source = new java.util.Random();

    public Random() {
    }

    /**
     * A value from lo to hi, both included. A range with hi not above lo gives lo.
     */
    public final int nextInt(int lo, int hi) {
        if (hi <= lo) {
            return lo;
        }
        return lo + source.nextInt(hi - lo + 1);
    }

    public final int randomRange(int lo, int hi) {
        return nextInt(lo, hi);
    }

    /**
     * The step from cur toward target: 0 when equal, 1 within 2, 2 within 7, else a seventh of the
     * distance, with the sign of the distance. It never overshoots and never stalls.
     */
    public static int approach(int cur, int target) {
        int diff = target - cur;
        return diff == 0 ? 0
                : diff <= 2 && diff >= -2 ? (diff > 0 ? 1 : -1)
                : diff <= 7 && diff >= -7 ? (diff > 0 ? 2 : -2)
                : diff / 7;
    }

    // A new array whose slot i holds a[i + 1]; the first element moves to the end.
    public static short[] rotateLeft(short[] a) {
        int n = a.length;
        short[] r = new short[n];
        for (int i = 0; i < n; i++) {
            r[i] = a[(i + 1) % n];
        }
        return r;
    }

    // A new array whose slot i holds a[i - 1]; the last element moves to the front.
    public static short[] rotateRight(short[] a) {
        int n = a.length;
        short[] r = new short[n];
        for (int i = 0; i < n; i++) {
            r[i] = a[(i - 1 + n) % n];
        }
        return r;
    }
}
