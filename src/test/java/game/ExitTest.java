/*
 * Drives the title to its exit item and checks both that the MIDlet instance is cleared and that
 * the canvas's game loop reads finished.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: exit on the title ends the program. */
public class ExitTest extends Harness {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        title();
        // The slide fails unless item 6, exit, shows after one left step.
        slide(LEFT, 6);
        press(FIRE);
        assertTrue(waitFor("the MIDlet to end", 5000, new Check() { public boolean ok() { return GameMIDlet.instance == null; } }));
        assertEquals("the game loop has stopped", Boolean.TRUE, get(MainCanvas.instance, "finished"));
    }
}
