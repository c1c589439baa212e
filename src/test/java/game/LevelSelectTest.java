package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: level select walks up to the best level, turning pages of four; select goes back to the title. */
public class LevelSelectTest extends Harness {
    static Object screen;

    /** Walks one level with the key and waits until the man stands on it and the page is still. */
    static void walk(int code) throws Exception {
        press(code);
        waitFor("the man to arrive", 4000, new Check() { public boolean ok() throws Exception {
            return ((int[]) get(screen, "current"))[0] == ((int[]) get(screen, "goal"))[0]
                && ((int[]) get(screen, "scroll"))[0] == ((int[]) get(screen, "target"))[0]; } });
    }

    @Test
    public void walksUpToTheBestAcrossPagesThenBackToTitle() throws Exception {
        title();
        writeRecord(5, 3);
        slide(RIGHT, 1);
        press(FIRE);
        assertTrue(waitFor("level select", 5000, new Check() { public boolean ok() throws Exception {
            return scene() instanceof CharacterSelectScreen && getInt(scene(), "state") == 2; } }));
        screen = scene();
        Thread.sleep(500);

        for (int level = 1; level <= 5; level++) {
            walk(RIGHT);
            assertEquals(level, data().level);
        }
        assertEquals("the second page shows", -240, ((int[]) get(screen, "scroll"))[0]);
        walk(RIGHT);
        assertEquals("no further than the best", 5, data().level);
        walk(LEFT);
        walk(LEFT);
        assertEquals(3, data().level);
        assertEquals("back on the first page", 0, ((int[]) get(screen, "scroll"))[0]);

        press(SOFT_RIGHT);
        assertTrue(waitFor("the title", 5000, new Check() { public boolean ok() { return scene() instanceof TitleScreen; } }));
    }
}
