/*
 * Checks the game's own Random helpers by their outputs alone. nextInt and randomRange are called
 * in turn, 20000 calls per range, to show that both bounds are inclusive and that no value falls
 * outside. approach is checked for single steps and then repeated until it reaches the target,
 * with no overshoot or stall. rotateLeft and rotateRight are checked on a four-slot array.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** unnamed.Random: inclusive ranges for map openings and AI rolls, the menu easing, the slot rotations. */
public class RandomTest {

    @Test
    public void nextIntCoversBothEndsAndNothingElse() {
        Random r = new Random();
        int[][] ranges = {{0, 1}, {1, 100}, {2, 5}, {-3, 3}};
        for (int[] lh : ranges) {
            boolean lo = false, hi = false;
            for (int i = 0; i < 20000; i++) {
                int v = i % 2 == 0 ? r.nextInt(lh[0], lh[1]) : r.randomRange(lh[0], lh[1]);
                assertTrue(lh[0] + ".." + lh[1] + " gave " + v, v >= lh[0] && v <= lh[1]);
                lo |= v == lh[0];
                hi |= v == lh[1];
            }
            assertTrue("both ends of " + lh[0] + ".." + lh[1] + " reached", lo && hi);
        }
        // one pair (RoleManager's 2*nextInt(0, n/2-1)); an empty or reversed range gives lo
        assertEquals(0, r.nextInt(0, 0));
        assertEquals(4, r.nextInt(4, 2));
    }

    @Test
    public void approachStepsTowardTheTargetWithoutOvershootOrStall() {
        int[][] steps = {{50, 50, 0}, {0, 2, 1}, {0, -1, -1}, {0, 7, 2}, {10, 3, -2}, {0, 70, 10}, {70, 0, -10}};
        // The cases show the step growing with the distance, capped at 10 either way, and never 0
        // until the two values are equal.
        for (int[] s : steps) assertEquals(s[0] + " to " + s[1], s[2], Random.approach(s[0], s[1]));
        int[][] runs = {{0, 240}, {240, 0}, {-100, 37}, {5, 6}, {3, -200}};
        for (int[] run : runs) {
            int cur = run[0], n = 0;
            while (cur != run[1]) {
                int next = cur + Random.approach(cur, run[1]);
                // The product is negative only when next has crossed to the far side of the
                // target, so it catches an overshoot; for example from -100 toward 37 every next
                // must stay at most 37.
                assertTrue("stalled or overshot at " + cur, next != cur && (run[1] - next) * (run[1] - cur) >= 0);
                cur = next;
                // Caps the walk at 200 steps, so an approach that is too slow fails instead of
                // running on.
                assertTrue(++n < 200);
            }
        }
    }

    @Test
    public void rotationsMoveEachSlotByOneAndUndoEachOther() {
        short[] a = {1, 2, 3, 4};
        assertArrayEquals(new short[] {2, 3, 4, 1}, Random.rotateLeft(a));
        assertArrayEquals(new short[] {4, 1, 2, 3}, Random.rotateRight(a));
        assertArrayEquals(a, Random.rotateRight(Random.rotateLeft(a)));
        assertArrayEquals("the argument is left as it was", new short[] {1, 2, 3, 4}, a);
    }
}
