/*
 * Opens the title's volume screen and checks that each left or right press there moves
 * GameData.volume by 20 and passes the new level at once to the volume control of the title's
 * sound object. The test swaps that object's vc field for a recording VolumeControl through the
 * harness's reflective set, so every setLevel call leaves its value in a plain field. Two slides
 * reach the third title item before fire opens the screen; a later fire closes it, and a pause
 * checks that it stays closed.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** Job 5: the title's volume screen steps by 20 within 0..100 and sets each step on the playing music at once. */
public class VolumeTest extends Harness {
    /** Stands in for the host's MIDI volume control, which keeps no level. */
    static class Level implements VolumeControl {
        /**
         * -1 marks that no setLevel call has arrived yet, since it lies outside the range 0..100
         * the screen uses.
         */
        int level = -1;
        public int setLevel(int l) { level = l; return l; }
        public int getLevel() { return level; }
        public void setMute(boolean m) { }
        public boolean isMuted() { return false; }
    }

    @Test
    public void stepsOf20AreHeardAtOnceAndFireCloses() throws Exception {
        final TitleScreen title = title();
        final Object menu = get(title, "menu");
        final Level music = new Level();
        set(get(title, "sound"), "vc", music);
        // Two slides move the carousel from New game (item 0) through item 1 to item 2, the item
        // that fire opens here as the volume screen.
        slide(RIGHT, 1);
        slide(RIGHT, 2);
        press(FIRE);
        assertTrue(waitFor("the volume screen", 2000, new Check() { public boolean ok() throws Exception {
            return ((MenuScreen) menu).isClipActive() && getInt(menu, "state") == 4; } }));
        assertEquals(40, data().volume);

        for (int v = 60; v <= 100; v += 20) {
            final int want = v;
            assertTrue(pressUntil("volume " + v, RIGHT, new Check() { public boolean ok() throws Exception { return data().volume == want; } }));
            assertEquals("set on the playing music", v, music.level);
        }
        // a step past the top stays at 100
        press(RIGHT);
        press(RIGHT);
        assertEquals(100, data().volume);
        assertTrue(pressUntil("volume 80", LEFT, new Check() { public boolean ok() throws Exception { return data().volume == 80; } }));
        assertEquals(80, music.level);

        assertTrue(pressUntil("the volume screen to close", FIRE, new Check() { public boolean ok() { return !((MenuScreen) menu).isClipActive(); } }));
        // Leaves time for many game updates, so a fire press still read after the close would have
        // reopened the screen before the check.
        Thread.sleep(800);
        assertFalse("the fire that closed it does not reopen it", ((MenuScreen) menu).isClipActive());
        assertEquals(80, data().volume);
    }
}
