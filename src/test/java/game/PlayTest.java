/*
 * Searches the map for an open cell with a soft block to its right plus a distant open cell, lays
 * a bomb at the first and moves the player to the second. It then checks that the block breaks and
 * the bomb count comes back. A second bomb with the player staying on it costs a life, after which
 * the test compares HP and the HUD sprite frames.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import unnamed.MapManager;
import unnamed.Role;

/**
 * Job 10: the player's bomb breaks the soft block beside it and comes back; a blast that catches
 * the player costs a life, and the revived player's HUD shows the lives left and a full HP bar.
 */
public class PlayTest extends StageHarness {
    @Test
    public void bombBreaksASoftBlockAndARevivedPlayerHasFullHp() throws Exception {
        toStage(0, 0);
        final MapManager m = map();
        int[] site = null;
        search:
        for (int r = 0; r < m.rows; r++)
            for (int c = 0; c + 1 < m.cols; c++)
                if (open(c, r) && soft(m.overlayTiles[r][c + 1]))
                    for (int r2 = 0; r2 < m.rows; r2++)
                        for (int c2 = 0; c2 < m.cols; c2++)
                            if (open(c2, r2) && Math.abs(r2 - r) > 3 && Math.abs(c2 - c) > 4) {
                                // The player waits at this far cell, more than 3 rows and more
                                // than 4 columns away, while the bomb goes off.
                                site = new int[] {c, r, c2, r2};
                                break search;
                            }
        final int[] s = site;
        placePlayer(s[0], s[1]);
        Thread.sleep(80);
        press(FIRE);
        assertTrue("a bomb is laid", bombAt(s[0], s[1]) != null);
        placePlayer(s[2], s[3]);
        assertTrue(waitFor("the block to break", 4000, new Check() { public boolean ok() throws Exception {
            // Both must hold: the soft block's tile is cleared and no bomb is left at the cell.
            return m.overlayTiles[s[1]][s[0] + 1] == null && bombAt(s[0], s[1]) == null; } }));
        final Role p = player();
        assertEquals("the bomb is back", p.comboMax, p.comboCount);

        // stay on the next bomb
        final int lives = p.lives;
        press(FIRE);
        assertTrue(waitFor("a life lost", 4000, new Check() { public boolean ok() { return p.lives < lives; } }));
        assertTrue(waitFor("the revive", 4000, new Check() { public boolean ok() { return !p.dying; } }));
        Thread.sleep(100);
        assertEquals("full HP again", p.maxHp, p.hp);
        Object screen = scene();
        assertEquals("HP bar", p.hp, ((Sprite) get(screen, "bloodBar")).getFrame());
        // The life icon's frame is one less than the lives left, so 2 lives show frame 1.
        assertEquals("lives", p.lives - 1, ((Sprite) get(screen, "lifeIcon")).getFrame());
    }
}
