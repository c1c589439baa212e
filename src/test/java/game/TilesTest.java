package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.AnimatedTile;
import unnamed.Item;
import unnamed.MapManager;
import unnamed.Role;

/**
 * Job 12, on the third stage (a door pair and a belt row running right): walking into a door hides
 * the player while the warp plays and puts it out beside the paired door; the belt carries the
 * player and a bomb laid on it.
 */
public class TilesTest extends StageHarness {
    static final int[][] STEP = {{8, 0, -1}, {2, 0, 1}, {4, -1, 0}, {6, 1, 0}};

    /** {col, row} one step from (c, r) in direction dir (8 up, 2 down, 4 left, 6 right). */
    static int[] step(int c, int r, int dir, int n) {
        for (int k = 0; k < STEP.length; k++)
            if (STEP[k][0] == dir) return new int[] {c + n * STEP[k][1], r + n * STEP[k][2]};
        throw new IllegalArgumentException();
    }

    @Test
    public void doorWarpsHiddenToItsPairAndTheBeltCarries() throws Exception {
        toStage(2, 2);
        MapManager m = map();
        int[] door = null, pair = null;
        for (int r = 0; r < m.rows; r++)
            for (int c = 0; c < m.cols; c++)
                if (m.overlayTiles[r][c] != null && m.overlayTiles[r][c].linked) {
                    if (door == null) door = new int[] {c, r}; else pair = new int[] {c, r};
                }
        AnimatedTile d = m.overlayTiles[door[1]][door[0]], q = m.overlayTiles[pair[1]][pair[0]];
        // a door is entered walking in the direction of its entryDir and left on its far side
        int[] entry = step(door[0], door[1], d.entryDir, -1), exit = step(pair[0], pair[1], q.entryDir, -1);
        int key = d.entryDir == 8 ? UP : d.entryDir == 2 ? DOWN : d.entryDir == 4 ? LEFT : RIGHT;

        final Role p = player();
        placePlayer(entry[0], entry[1]);
        Thread.sleep(100);
        display().keyPressed(key);
        int samples = 0, shown = 0;
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && p.animSpeed == 0) Thread.sleep(5);
        BufferedImage buffer = (BufferedImage) ((J2SEMutableImage) get(scene(), "buffer")).getImage();
        while (p.animSpeed == 2 && cell(p)[0] == entry[0] && cell(p)[1] == entry[1]) {
            int rgb = buffer.getRGB(p.posX + 8, p.posY + 8), red = rgb >> 16 & 0xFF, green = rgb >> 8 & 0xFF;
            samples++;
            // the player is drawn in reds over greens, the warp effect and the floor in greens
            if (red > green) shown++;
            Thread.sleep(5);
        }
        display().keyReleased(key);
        assertTrue("the warp ran", samples > 0);
        assertEquals("the player hidden while the warp plays", 0, shown);
        assertTrue(waitFor("the warp to end", 2000, new Check() { public boolean ok() { return p.animSpeed == 0; } }));
        assertEquals("beside the paired door", exit[0] + "," + exit[1], cell(p)[0] + "," + cell(p)[1]);

        // the belt: the first open run of belt cells carrying right (dirFlag 6)
        int[] belt = null;
        for (int r = 0; r < m.rows && belt == null; r++)
            for (int c = 0; c + 3 < m.cols && belt == null; c++)
                if (m.tiles[r][c].dirFlag == 6 && m.overlayTiles[r][c] == null && m.overlayTiles[r][c + 1] == null)
                    belt = new int[] {c, r};
        placePlayer(belt[0], belt[1]);
        Thread.sleep(80);
        press(FIRE);
        final Item bomb = bombAt(belt[0], belt[1]);
        assertTrue("a bomb on the belt", bomb != null);
        final int from = p.attackBox.x, bombFrom = bomb.bounds.x;
        assertTrue("the player carried right", waitFor("the player carried", 1000, new Check() { public boolean ok() {
            return p.attackBox.x >= from + 8; } }));
        placePlayer(0, 0);
        assertTrue("the bomb carried right", waitFor("the bomb carried", 1000, new Check() { public boolean ok() {
            return bomb.bounds.x >= bombFrom + 8; } }));
    }
}
