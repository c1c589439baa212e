package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: taps on the bottom corners act as the soft keys; a tap elsewhere does nothing. */
public class TouchTest extends Harness {
    static boolean tapUntil(String what, int x, int y, Check check) throws Exception {
        for (int i = 0; i < 8; i++) {
            tap(x, y);
            if (waitFor(what, 300, check)) return true;
        }
        return false;
    }

    @Test
    public void cornerTapsActAsSoftKeys() throws Exception {
        boot();
        final Object splash = scene();
        Thread.sleep(300);
        for (int i = 0; i < 4; i++) tap(120, 160);
        assertTrue("a tap in the middle answers nothing", getInt(splash, "state") == 24);

        // bottom left: the left soft key turns the sound on and goes on
        assertTrue(tapUntil("the splash to go on", 10, 310, new Check() { public boolean ok() throws Exception {
            return getInt(splash, "state") != 24; } }));
        assertTrue(waitFor("the title", 15000, new Check() { public boolean ok() throws Exception {
            return scene() instanceof TitleScreen && getInt(scene(), "state") == 2; } }));
        final Object title = scene();
        Thread.sleep(500);

        // bottom right: the right soft key chooses the title item shown, new game
        assertTrue(tapUntil("the new game", 230, 310, new Check() { public boolean ok() throws Exception {
            return getInt(title, "nextState") == 3; } }));
        assertTrue(waitFor("the story", 5000, new Check() { public boolean ok() { return scene() instanceof StoryScene; } }));
    }
}
