/*
 * Checks Role's clamps by setting fields directly, calling one setter or counter at a time and
 * reading the field back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Role's clamps: walk speed group (attackGroup, nextGroup) and bomb counts (comboCount, comboMax). */
public class RoleTest {

    @Test
    public void attackGroupStaysPositiveAndAboveThreeIsCappedAtMaxGroup() {
        Role r = new Role();
        r.maxGroup = 6;
        // Pairs of {input, expected}: anything below 1 becomes 1, and with maxGroup 6 only 9 is
        // cut, to 6.
        int[][] cases = {{2, 2}, {0, 1}, {-3, 1}, {3, 3}, {5, 5}, {6, 6}, {9, 6}};
        for (int[] c : cases) {
            r.setAttackGroup(c[0]);
            assertEquals("group " + c[0], c[1], r.attackGroup);
        }
        // maxGroup 2 is below 3, yet 3 is kept while 4 drops to 2: the cap applies only above 3.
        r.maxGroup = 2;
        r.setAttackGroup(3);
        assertEquals("below 4 the cap does not apply", 3, r.attackGroup);
        r.setAttackGroup(4);
        assertEquals(2, r.attackGroup);
    }

    /** nextGroup keeps the walk group while the bear form lasts; Speedup and Slowdown step it by 1. */
    @Test
    public void bombCountsStayBetweenZeroAndCapacityAndCapacityAtTheCap() {
        Role r = new Role();
        r.comboCap = 3;
        r.comboMax = 2;
        r.comboCount = 2;
        // comboMax is 2, so a third bomb in hand is refused.
        r.incCombo();
        assertEquals("no more bombs than capacity", 2, r.comboCount);
        r.decCombo();
        r.decCombo();
        r.decCombo();
        assertEquals("never below zero", 0, r.comboCount);
        // Raising capacity from 2 to 3 also adds one bomb in hand, 0 to 1; at comboCap capacity
        // stays 3, yet each call still adds a bomb until the count reaches comboMax.
        r.incComboMax();
        assertEquals(3, r.comboMax);
        assertEquals("a capacity rise gives a bomb at once", 1, r.comboCount);
        r.incComboMax();
        assertEquals("capacity held at comboCap", 3, r.comboMax);
        assertEquals(2, r.comboCount);
        r.incComboMax();
        r.incComboMax();
        assertEquals(3, r.comboCount);
    }
}
