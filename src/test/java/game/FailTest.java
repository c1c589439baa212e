package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 14: losing the last life (a record of one life, the player staying on its own bomb) shows the
 * fail overlay, then the story that asks to try again; yes, the preset answer, opens the level
 * select on the same level with the lives refilled.
 */
public class FailTest extends StageHarness {
    @Test
    public void losingTheLastLifeAsksToTryAgainAndYesReturnsToTheLevelSelect() throws Exception {
        toStage(2, 1, 1);
        final GameScreen screen = (GameScreen) scene();
        press(FIRE);
        assertTrue(waitFor("the fail overlay", 5000, new Check() { public boolean ok() throws Exception {
            return scene() == screen && playState() == 3 && world().stage == 3; } }));
        assertTrue(waitFor("the story", 5000, new Check() { public boolean ok() { return scene() instanceof StoryScene; } }));
        assertEquals("the try-again story", 6, ((byte[]) get(scene(), "storyOrder"))[0]);
        final Object story = scene();
        assertTrue(waitFor("the story music", 3000, new Check() { public boolean ok() throws Exception { return get(story, "music") != null; } }));
        final Object music = get(story, "music");
        for (int i = 0; i < 12 && !(scene() instanceof CharacterSelectScreen); i++) press(FIRE);
        assertTrue(scene() instanceof CharacterSelectScreen);
        assertTrue("the question keeps the story's one music player", get(story, "music") == music);
        assertEquals("the same level", 1, data().level);
        assertEquals("lives refilled", 6, data().lives);
    }
}
