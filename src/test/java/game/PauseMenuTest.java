/*
 * Reaches a stage through continue, using a saved record at level 0 with one life, and takes the
 * stage's dialog as the menu. Before each entry, open presses the right soft key until the menu is
 * clip-active in state 1. choose moves the cursor right one step at a time to the entry, then
 * fires until the expected state, or until the menu closes when nextState is negative.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 15: in a stage the menu key opens the pause menu; its entries resume, set the volume, show
 * the credit page and ask before quitting to the title.
 */
public class PauseMenuTest extends Harness {
    /**
     * Shared by the helpers and set once the stage exists.
     */
    static MenuScreen menu;

    static void open() throws Exception {
        assertTrue(pressUntil("the pause menu", SOFT_RIGHT, new Check() { public boolean ok() throws Exception {
            return menu.isClipActive() && getInt(menu, "state") == 1; } }));
    }

    /** Moves the cursor to an entry and chooses it with fire. */
    static void choose(final int entry, final int nextState) throws Exception {
        while (menu.getCursor() != entry) {
            final int at = menu.getCursor();
            // Waits only for the cursor to change, so each pass of the loop moves it at least one
            // step.
            assertTrue(pressUntil("the cursor to move", RIGHT, new Check() { public boolean ok() { return menu.getCursor() != at; } }));
        }
        assertTrue(pressUntil("entry " + entry, FIRE, new Check() { public boolean ok() throws Exception {
            return nextState < 0 ? !menu.isClipActive() : getInt(menu, "state") == nextState; } }));
    }

    static void close(int code) throws Exception {
        assertTrue(pressUntil("the menu to close", code, new Check() { public boolean ok() { return !menu.isClipActive(); } }));
    }

    @Test
    public void pauseMenuEntries() throws Exception {
        title();
        writeRecord(0, 1);
        slide(RIGHT, 1);
        press(FIRE);
        assertTrue(waitFor("level select", 5000, new Check() { public boolean ok() throws Exception {
            return scene() instanceof CharacterSelectScreen && getInt(scene(), "state") == 2; } }));
        Thread.sleep(500);
        press(FIRE);
        assertTrue(waitFor("the stage", 5000, new Check() { public boolean ok() { return scene() instanceof GameScreen; } }));
        final Object stage = scene();
        menu = (MenuScreen) get(stage, "dialog");

        open();
        choose(0, -1);
        assertTrue("resumed", scene() == stage);

        open();
        // about twenty minutes of the menu left open with no key down
        for (int i = 0; i < 40000; i++) menu.handleKey(0, 0);
        choose(0, -1);
        assertTrue("keys still work after a long idle", scene() == stage);

        open();
        choose(1, 4);
        // Swaps this Level into the stage music's vc field so the level that the menu sets can be
        // read back.
        VolumeTest.Level music = new VolumeTest.Level();
        set(get(stage, "music"), "vc", music);
        assertTrue(pressUntil("volume 60", RIGHT, new Check() { public boolean ok() throws Exception { return data().volume == 60; } }));
        assertEquals("set on the stage music", 60, music.level);
        close(SOFT_LEFT);

        open();
        choose(2, 2);
        assertFalse("the credit page stands still", ((Boolean) get(menu, "scrolling")).booleanValue());
        close(SOFT_LEFT);

        open();
        choose(3, 3);
        // Entry 3 asks before quitting: the left soft key cancels and stays in the stage, while
        // the right one confirms and returns to the title.
        close(SOFT_LEFT);
        Thread.sleep(500);
        assertTrue("the left button stays in the stage", scene() == stage);

        open();
        choose(3, 3);
        close(SOFT_RIGHT);
        assertTrue(waitFor("the title", 5000, new Check() { public boolean ok() { return scene() instanceof TitleScreen; } }));
    }
}
