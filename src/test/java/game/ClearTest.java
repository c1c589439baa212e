package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13: clearing the fourth level of its enemies plays the clear overlay and its music (played
 * once, not looped), saves the raised best level and tells the story of the world's end before the
 * level select opens on the next level.
 */
public class ClearTest extends StageHarness {
    @Test
    public void clearingTheFourthLevelSavesAndTellsTheStory() throws Exception {
        toStage(3, 3);
        final GameScreen screen = (GameScreen) scene();
        blastAllRoles();
        assertTrue(waitFor("the clear overlay", 3000, new Check() { public boolean ok() throws Exception {
            return scene() == screen && playState() == 3 && world().stage == 2; } }));
        assertFalse("the clear music plays once", ((Boolean) get(get(screen, "music"), "looping")).booleanValue());

        assertTrue(waitFor("the story", 5000, new Check() { public boolean ok() { return scene() instanceof StoryScene; } }));
        assertEquals("the story after the fourth level", 3, ((byte[]) get(scene(), "storyOrder"))[0]);
        GameData record = new GameData();
        record.load();
        assertEquals("saved", 4, record.bestLevel);

        for (int i = 0; i < 20 && !(scene() instanceof CharacterSelectScreen); i++) press(FIRE);
        assertTrue(scene() instanceof CharacterSelectScreen);
        assertEquals("on the next level", 4, data().level);
    }
}
