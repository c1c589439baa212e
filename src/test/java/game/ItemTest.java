package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Glove;
import unnamed.Item;
import unnamed.ItemActor;
import unnamed.MapManager;
import unnamed.Role;

/**
 * Job 11, the held items, walked over as a broken soft block leaves them and used with the item
 * key ('9'): the Glove's last push slides the bomb in front and empties the item slot; after a
 * death the revived player blinks untouchable (GetHurt), and a Waterproof used then ends the blink
 * and keeps its shield after the blink's time.
 */
public class ItemTest extends StageHarness {
    static final int UNTOUCHABLE = 0x10;

    /** Drops `item` right of the player standing at (c, r) and walks over it. */
    static void pickUp(int c, int r, String item) throws Exception {
        placePlayer(c, r);
        Thread.sleep(80);
        world().spawnItem(c + 1, r, item);
        final Role p = player();
        final Object held = p.skill;
        display().keyPressed(RIGHT);
        boolean taken = waitFor("the pick-up", 2000, new Check() { public boolean ok() { return p.skill != held; } });
        display().keyReleased(RIGHT);
        assertTrue(taken);
        Thread.sleep(100);
        assertSame("shown in the item slot", p.skill.sprite, get(scene(), "roleSprite"));
    }

    @Test
    public void gloveAndWaterproofWorkWithTheItemKey() throws Exception {
        toStage(0, 0);
        // the checkered field's top row holds no hard block: open its first four cells
        MapManager m = map();
        for (int c = 0; c < 4; c++) m.overlayTiles[0][c] = null;
        int[] run = {0, 0};
        final Role p = player();
        pickUp(run[0], run[1], "item02");
        assertTrue(p.skill instanceof Glove);
        // its last push left
        p.skill.life = 1;
        final int b = run[0] + 1;
        placePlayer(b, run[1]);
        Thread.sleep(80);
        press(FIRE);
        final Item bomb = bombAt(b, run[1]);
        display().keyPressed(LEFT);
        waitFor("a step back", 2000, new Check() { public boolean ok() { return p.attackBox.x <= (b - 1) * 16 + 2; } });
        display().keyReleased(LEFT);
        Thread.sleep(80);
        // face the bomb
        press(RIGHT);
        press('9');
        assertTrue("the bomb slides on", waitFor("the push", 1000, new Check() { public boolean ok() {
            return bomb.bounds.x > (b + 1) * 16; } }));
        assertNull("used up", p.skill);
        assertNull("the item slot empty", get(scene(), "roleSprite"));
        assertTrue(waitFor("the blast", 3000, new Check() { public boolean ok() throws Exception { return list("items").size() == 0; } }));

        pickUp(run[0], run[1], "item01");
        assertTrue(p.skill instanceof ItemActor);
        press(FIRE);
        assertTrue(waitFor("the death", 4000, new Check() { public boolean ok() { return p.dying; } }));
        assertTrue(waitFor("the revive", 4000, new Check() { public boolean ok() { return !p.dying; } }));
        Thread.sleep(100);
        assertEquals("blinking untouchable", UNTOUCHABLE, p.exp);
        press('9');
        assertNull("used", p.skill);
        Thread.sleep(1500);
        assertEquals("still shielded after the blink's time", UNTOUCHABLE, p.exp);
    }
}
