/*
 * An Actor that sets role.exp to 0x10 when it starts and to 0x13 when it stops. Once active it
 * spends one of its 300 life ticks per update and blinks during the last 40. It paints its effect
 * animation, resuming from its own timer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemActor extends Actor {

public ItemActor(){
	try {
		Image img = Image.createImage("/images/item00_icon.png");
		sprite = new Sprite(img, img.getWidth(), img.getHeight());

		DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/newsprite/effects_002"));
		effect = new SpriteSheet(dis, "/newsprite/", false);
		dis.close();
		life = 300;
		priority = 1;

	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}
	// Set outside the try so hasState still works when loading failed. The name is the class
	// name Role.addSkill asks about: a started Waterproof ends a running GetHurt blink.
	states = new String[]{"unnamed.WaterproofState"};
}

/**
 * Resets every counter and flag to a fresh state, but shares the sprite, effect and states objects
 * with other rather than copying them.
 */
public ItemActor(Actor other){
	timer = 0;
	visible = true;
	active = false;
	dead = false;
	life = 300;
	offset[0] = offset[1] = 0;
	priority = 1;

	sprite = other.sprite;
	effect = other.effect;
	states = other.states;
}

public final boolean isActive(){
	return this.active;
}
public final void start(Role role){
	// Starting twice has no further effect, so role.exp is set only on the first start.
	if(!this.active){
		this.active = true;
		role.exp = 0x10;
	}
}
public final void update(Role role){
	if(this.active){
		--this.life;
		if(this.life <= 0)
			this.stop(role);
		// Below 40 remaining ticks, visible flips on every update; paint skips the frames where it
		// is false, so the effect blinks.
		if(this.life < 0x28)
			this.visible = !this.visible;
	}
}
public final void paint(Graphics g, int x, int y){
	if(this.active && this.effect != null && visible){
		// The cursor of the effect sheet is loaded from this actor's timer and saved back after a
		// step of 30. This lets actors that share one sheet each keep their own frame.
		this.effect.cursor = this.timer;
		this.effect.setAnchor(x + this.offset[0], y + this.offset[1]);
		this.effect.paint(g);
		this.effect.update(0x1eL);
		this.timer = (short)this.effect.cursor;
	}
}
public final boolean hasState(String stateName){
	for(int i = 0; i < this.states.length; i++)
		if(this.states[i].equals(stateName))
			return true;
	return false;
}
public final void stop(Role role){
	role.exp = 0x13;
	this.life = 0;
	this.active = false;
}
public final boolean isDone(){
	// A never-started actor still has life 300, so it is not done until it has been started and
	// then stopped or has run out.
	if(this.life <= 0 && !this.active)
		return true;
	return false;
}
public final void kill(Role role){
	if(this.active)
		this.stop(role);
	this.dead = true;
}

}
