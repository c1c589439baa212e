package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash asks about sound, the logo fades and the title opens. */
public class StartTest extends Harness {
    @Test
    public void splashAnswersTheSoundQuestionThenShowsTheTitle() throws Exception {
        boot();
        Thread.sleep(500);
        press(RIGHT);
        press(LEFT);
        press(SOFT_LEFT);
        assertTrue(waitFor("the title", 15000, new Check() { public boolean ok() { return scene() instanceof TitleScreen; } }));
        assertEquals("right then left leaves the sound on", 40, data().volume);
    }
}
