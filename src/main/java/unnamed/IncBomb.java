package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * State effect that raises the role's bomb count on start and does nothing on update or paint.
 */
public final class IncBomb extends Actor {

    public IncBomb() {
        this.priority = 8;
    }

    /**
     * Copies sprite, effect, offset, life and priority from source. The source's priority replaces
     * the default of 8.
     */
    public IncBomb(Actor source) {
        this.timer = 0;
        this.active = false;
        this.dead = false;
        this.life = 0;
        this.priority = 8;
        this.sprite = source.sprite;
        this.effect = source.effect;
        this.offset[0] = source.offset[0];
        this.offset[1] = source.offset[1];
        this.life = source.life;
        this.priority = source.priority;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Raises comboMax (up to comboCap) and comboCount on every call, even when already active.
     */
    @Override
    public final void start(Role role) {
        role.incComboMax();
        this.active = true;
    }

    @Override
    public final void update(Role role) {
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
    }

    @Override
    public final boolean hasState(String s) {
        return false;
    }

    @Override
    public final void stop(Role role) {
    }

    @Override
    public final boolean isDone() {
        return this.active;
    }

    @Override
    public final void kill(Role role) {
        if (this.active) {
            this.stop(role);
        }

        this.dead = true;
    }

}
