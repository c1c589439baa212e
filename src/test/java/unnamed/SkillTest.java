/*
 * Starts each skill on a role built by role, or adds it and ticks nextFrame, then checks the
 * outcome, often as a single stats string that covers six fields in one assert. Every skill is
 * made by passing a template instance to its copying constructor. The timed skills are stepped an
 * exact number of ticks to pin down when blinking stops and the saved exp comes back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** What each skill does to the role it starts on; each built as RoleManager does, a copy of its template. */
public class SkillTest {

    /**
     * Walk group 2 of max 6, radius 3, capacity cap 3 and exp 0x13; the expected strings start
     * from these values.
     */
    static Role role(String name) throws Exception {
        Role r = new Role();
        r.name = name;
        r.maxGroup = 6;
        r.attackGroup = 2;
        r.hitLevel = 3;
        r.comboCap = 3;
        r.exp = 0x13;
        r.sprite = Data.sprite();
        return r;
    }

    /** Walk group, blast radius, guard level, bombs/capacity, lives, exp. */
    static String stats(Role r) {
        // exp prints in hex, so 0x13 shows as 13.
        return r.attackGroup + " " + r.hitLevel + " " + r.guardLevel + " " + r.comboCount
                + "/" + r.comboMax + " " + r.lives + " " + Integer.toHexString(r.exp);
    }

    @Test
    public void stepSkillsMoveSpeedRadiusBombsAndLivesWithinTheirBounds() throws Exception {
        Role r = role("man_000");
        r.comboMax = 2;
        r.lives = 9;
        // Speedup is done after its one start, so its change is made at once.
        Actor up = new Speedup(new Speedup());
        up.start(r);
        assertTrue("used up at once", up.isDone());
        new Powerup(new Powerup()).start(r);
        new IncBomb(new IncBomb()).start(r);
        new OneUp(new OneUp()).start(r);
        // One step up each: group 2 to 3, radius 3 to 4, capacity 2 to 3, lives 9 to 10.
        assertEquals("3 4 5 2/3 10 13", stats(r));
        r.setAttackGroup(6);
        r.hitLevel = 6;
        new Speedup(new Speedup()).start(r);
        new Powerup(new Powerup()).start(r);
        new IncBomb(new IncBomb()).start(r);
        new OneUp(new OneUp()).start(r);
        assertEquals("held at maxGroup, 6, comboCap and 10", "6 6 6 3/3 10 13", stats(r));

        new Slowdown(new Slowdown()).start(r);
        new Powerdown(new Powerdown()).start(r);
        new DecBomb(new DecBomb()).start(r);
        // One step down from the tops: group 6 to 5, radius 6 to 5, capacity 3 to 2, and bombs in
        // hand 3 to 2.
        assertEquals("5 5 4 2/2 10 13", stats(r));
        r.setAttackGroup(1);
        r.hitLevel = 2;
        r.comboCount = 0;
        // Two rounds from group 1, radius 2 and no bombs in hand: every floor holds, capacity goes
        // 2 to 1 and the count stays 0.
        for (int i = 0; i < 2; i++) {
            new Slowdown(new Slowdown()).start(r);
            new Powerdown(new Powerdown()).start(r);
            new DecBomb(new DecBomb()).start(r);
        }
        assertEquals("never below 1, 2 and 1; bombs out stay out", "1 2 2 0/1 10 13", stats(r));
    }

    @Test
    public void getHurtBlinksUntouchableForThirtyTicksThenRestoresTheHitBits() throws Exception {
        Role r = role("man_000");
        // addSkill starts the state at once, clearing the low two bits of exp.
        r.addSkill(new WaterproofState(new WaterproofState()));
        assertEquals("blast bits 1 and 2 cleared", 0x10, r.exp);
        // 29 ticks each flip active and keep exp at 0x10; the 30th restores 0x13 and leaves the
        // role shown.
        for (int i = 0; i < 29; i++) {
            boolean shown = r.active;
            r.nextFrame(30);
            assertTrue("blinks every tick", r.active != shown);
            assertEquals(0x10, r.exp);
        }
        r.nextFrame(30);
        assertEquals(0x13, r.exp);
        assertTrue(r.active);
    }

    @Test
    public void waterproofSetsExpTo0x10For300TicksAndBlinksInTheLast40() throws Exception {
        Role r = role("man_000");
        ItemActor w = new ItemActor(new ItemActor());
        w.start(r);
        assertEquals(0x10, r.exp);
        // A second start resets neither exp nor the count: 300 updates still finish the skill.
        r.exp = 0x11;
        w.start(r);
        assertEquals("a second start changes nothing", 0x11, r.exp);
        int blinks = 0;
        for (int i = 0; i < 300; i++) {
            assertFalse("tick " + i, w.isDone());
            boolean before = w.visible;
            w.update(r);
            if (w.visible != before) blinks++;
        }
        assertTrue(w.isDone());
        // Visibility flips once a tick over the last 40 of the 300 ticks.
        assertEquals(40, blinks);
        // The restored value is the 0x13 saved at the first start, not the 0x11 set after it.
        assertEquals(0x13, r.exp);
    }

    @Test
    public void powerBombHurtsAndBearTurnsOnlyThePlayerIntoTheInvincibleBear() throws Exception {
        Role r = role("man_000"), strong = role("man_000"), other = role("man_101");
        strong.invincible = true;
        // HurtState hurts an ordinary role but only makes an invincible one flash.
        new HurtState(new HurtState()).start(r);
        new HurtState(new HurtState()).start(strong);
        assertTrue(r.hurt && !r.flash && !strong.hurt && strong.flash);

        SpriteSheet bear = Data.sprite(), own = r.sprite;
        Bear s = new Bear(new Bear());
        // swapSprite is private; setting it gives Bear a known sheet to swap in, and the test then
        // checks it holds the old one.
        Field swap = Bear.class.getDeclaredField("swapSprite");
        swap.setAccessible(true);
        swap.set(s, bear);
        s.start(r);
        assertEquals("man_109", r.name);
        assertSame(bear, r.sprite);
        assertSame("the old sheet is kept for the way back", own, swap.get(s));
        assertEquals("group 5, radius 6, the old 3 kept", "5 6 3 1/1 0 13", stats(r));
        assertEquals("the old group kept", 2, r.nextGroup);
        assertTrue(r.invincible && r.flash && !r.hurt);
        // A role not named man_000 is left unchanged by Bear.
        new Bear(new Bear()).start(other);
        assertEquals("man_101", other.name);
        assertEquals("2 3 2 1/1 0 13", stats(other));
        assertFalse(other.invincible);
    }

    @Test
    public void gloveLastsFivePushesAndTransShowsThePlayerWhenTheMoveEnds() throws Exception {
        Role r = role("man_000");
        Actor glove = new Glove(new Glove());
        // Four pushes leave the glove running; the fifth ends it.
        for (int i = 1; i < 5; i++) {
            glove.start(r);
            assertFalse("push " + i, glove.isDone());
        }
        glove.start(r);
        assertTrue(glove.isDone());
        // as GameScreen uses it: hide the player, hand the skill to the effects
        r.skill = new Door(new Door());
        r.animSpeed = 1;
        r.active = false;
        // updateSkill passes the Door on and clears r.skill; the role stays hidden while animSpeed
        // is 1 and is shown on the first tick with animSpeed 0.
        r.updateSkill();
        assertNull(r.skill);
        r.nextFrame(30);
        r.nextFrame(30);
        assertFalse("hidden while the move runs", r.active);
        r.animSpeed = 0;
        r.nextFrame(30);
        assertTrue(r.active);
    }
}
