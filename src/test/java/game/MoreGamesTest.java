package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 7: more games hands the platform a web address, then the program ends. */
public class MoreGamesTest extends Harness {
    @Test
    public void moreGamesRequestsTheAddressAndEnds() throws Exception {
        final StringBuffer shown = new StringBuffer();
        // The headless host answers platformRequest with an info message naming the address.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) { shown.append(text); }
        });
        title();
        slide(LEFT, 6);
        slide(LEFT, 5);
        press(FIRE);
        assertTrue(waitFor("the MIDlet to end", 5000, new Check() { public boolean ok() { return GameMIDlet.instance == null; } }));
        assertEquals(Boolean.TRUE, get(MainCanvas.instance, "finished"));
        assertTrue(waitFor("the platform request", 2000, new Check() { public boolean ok() { return shown.indexOf("http://") >= 0; } }));
    }
}
