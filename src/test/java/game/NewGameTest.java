/*
 * Starts a new game from the title and counts the opening story's pages by the highest storyIndex
 * seen while the scene waits for fire. It then checks that level select opens with both the level
 * and the best level at zero.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: new game tells the opening story, three typed pages turned with fire, then opens level select. */
public class NewGameTest extends Harness {
    @Test
    public void openingStoryTurnsThreePagesThenLevelSelect() throws Exception {
        title();
        press(FIRE);
        assertTrue(waitFor("the story", 5000, new Check() { public boolean ok() { return scene() instanceof StoryScene; } }));
        final StoryScene story = (StoryScene) scene();

        // fire while the text is still typing does not turn the page
        Thread.sleep(300);
        press(FIRE);
        assertEquals(0, getInt(story, "storyIndex"));

        int pages = 0;
        while (scene() == story) {
            assertTrue(waitFor("a page to wait for fire", 8000, new Check() { public boolean ok() throws Exception {
                int s = getInt(story, "state");
                // States 6 and 7 count as waiting for fire; a change of scene also ends the wait,
                // so the loop can exit after the last page.
                return s == 6 || s == 7 || scene() != story; } }));
            if (scene() != story) break;
            pages = Math.max(pages, getInt(story, "storyIndex") + 1);
            press(FIRE);
            // State 4 is taken as the next page starting; the result is ignored because the outer
            // wait still catches a missed change.
            waitFor("the scene to move on", 1500, new Check() { public boolean ok() throws Exception {
                return scene() != story || getInt(story, "state") == 4; } });
        }
        assertEquals("pages told", 3, pages);
        assertTrue(waitFor("level select", 5000, new Check() { public boolean ok() { return scene() instanceof CharacterSelectScreen; } }));
        assertEquals(0, data().level);
        assertEquals(0, data().bestLevel);
    }
}
