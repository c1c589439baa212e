/*
 * Timed state that makes a role blink by flipping its active flag on each update. It clears the
 * two low bits of role.exp while it runs and sets them back on stop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WaterproofState extends Actor {

    /**
     * Prototype with the state name and a 55-tick life. The copy constructor below uses 30 ticks
     * and shares sprite, effect and states with the given actor. The state name is the class name
     * Role.addSkill asks about: a started blink ends a running Waterproof.
     */
    public WaterproofState() {
        this.states = new String[] { "unnamed.ItemActor" };
        this.life = 55;
        this.priority = 1;
    }

    public WaterproofState(Actor actor) {
        this.timer = 0;
        this.visible = true;
        this.active = false;
        this.dead = false;
        this.life = 30;
        this.offset[0] = 0;
        this.offset[1] = 50;
        this.priority = 1;
        this.sprite = actor.sprite;
        this.effect = actor.effect;
        this.states = actor.states;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final void start(Role role) {
        if (!this.active) {
            this.active = true;
            // -3 clears bit value 2 and -2 clears bit value 1, so both low bits of exp end up
            // cleared.
            role.exp &= -3;
            role.exp &= -2;
        }
    }

    @Override
    public final void update(Role role) {
        if (this.active) {
            // With life 30, the flag flips 30 times, and stop then sets it true regardless.
            role.active = !role.active;
            if (--this.life <= 0) {
                this.stop(role);
            }
        }
    }

    @Override
    public final void paint(Graphics graphics, int n, int n2) {
    }

    @Override
    public final boolean hasState(String s) {
        for (int i = 0; i < this.states.length; ++i) {
            if (this.states[i].equals(s)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void stop(Role role) {
        // Bit value 1 comes back only for man_000 or man_109, while bit value 2 always does.
        if (role.name.equals("man_000") || role.name.equals("man_109")) {
            role.exp |= 1;
        }
        role.exp |= 2;
        role.active = true;
        this.life = 0;
        this.active = false;
    }

    @Override
    public final boolean isDone() {
        // True once life has run out and the state is inactive, which is how stop always leaves
        // it.
        if (this.life <= 0 && !this.active) {
            return true;
        }

        return false;
    }

    @Override
    public final void kill(Role role) {
        if (this.active) {
            this.stop(role);
        }

        this.dead = true;
    }
}
