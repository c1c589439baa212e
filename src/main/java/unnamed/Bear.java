/*
 * Actor state that, when started on a role named man_000, turns it into man_109. It swaps in the
 * man_109 sheet, keeps the role's old sheet in swapSprite, and saves the attack group and hit
 * level into nextGroup and guardLevel. It then sets attack group 5, hit level 6 and invincibility.
 * Update and paint do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bear extends Actor {

    /**
     * Loaded on the first start, then swapped with the role's sheet, so after a swap it holds the
     * role's previous sheet.
     */
    private SpriteSheet swapSprite;

    public Bear() {
        this.priority = 8;
        this.states = new String[] { "role.state.GetHurt" };
    }

    /**
     * Copy for use on a role; it shares the prototype's sprite, effect and state names and starts
     * inactive.
     */
    public Bear(Actor actor) {
        this.timer = 0;
        this.visible = true;
        this.active = false;
        this.dead = false;
        this.life = 0;
        this.offset[0] = 3;
        this.offset[1] = 20;
        this.priority = 8;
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
            // Any other role only marks the state active.
            if (role.name.equals("man_000")) {
                if (this.swapSprite == null) {
                    this.swapSprite = SpriteSheet.load("man_109", "/newsprite/");
                }
                SpriteSheet tmp = role.sprite;
                role.flash = role.hurt;
                role.hurt = false;
                role.sprite = this.swapSprite;
                this.swapSprite = tmp;
                role.name = "man_109";
                role.nextGroup = role.attackGroup;
                role.setAttackGroup(5);
                role.guardLevel = role.hitLevel;
                role.hitLevel = 6;
                role.invincible = true;
            }
        }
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
        this.life = 0;
        this.active = false;
    }

    @Override
    public final boolean isDone() {
        return this.active;
    }

    @Override
    public final void kill(Role role) {
        System.out.println("in StateDead!!!");
        if (this.active) {
            this.stop(role);
        }

        this.dead = true;
    }
}
