package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: continue does nothing without a saved record, and with one loads it and opens level select. */
public class ContinueTest extends Harness {
    @Test
    public void continueNeedsTheSavedRecord() throws Exception {
        final Object title = title();
        slide(RIGHT, 1);
        press(FIRE);
        Thread.sleep(800);
        assertTrue("no record: the title stays", scene() == title && getInt(title, "state") == 2);

        writeRecord(5, 3);
        press(FIRE);
        assertTrue(waitFor("level select", 5000, new Check() { public boolean ok() { return scene() instanceof CharacterSelectScreen; } }));
        assertEquals(5, data().bestLevel);
        assertEquals(3, data().lives);
    }
}
