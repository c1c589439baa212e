package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 16: clearing the first level writes the raised best level to the record store; a program
 * started afresh (nothing in memory) reaches the next level through the title's Continue.
 */
public class ProgressTest extends StageHarness {
    @Test
    public void aClearedLevelIsReachedAgainThroughContinue() throws Exception {
        toStage(0, 0);
        blastAllRoles();
        assertTrue(waitFor("the level select", 8000, new Check() { public boolean ok() throws Exception { return markerArrived(); } }));
        GameData record = new GameData();
        record.load();
        assertEquals("the record", 1, record.bestLevel);

        press(SOFT_RIGHT);
        assertTrue(waitFor("the title", 5000, new Check() { public boolean ok() throws Exception { return title(0); } }));
        // what a restarted program knows before it reads the record
        data().bestLevel = 0;
        data().level = 0;
        press(RIGHT);
        assertTrue(waitFor("Continue", 5000, new Check() { public boolean ok() throws Exception { return title(1); } }));
        press(FIRE);
        assertTrue(waitFor("the level select", 8000, new Check() { public boolean ok() throws Exception { return markerArrived(); } }));
        walkLevelSelectTo(1);
        startLevel();
        assertEquals("the second level in play", 1, data().level);
        assertEquals("play1.mid", map().mapName);
    }
}
