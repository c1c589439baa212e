package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The "Trans", a held skill: GameScreen shows sprite as the held-item icon. On use GameScreen hides
 * the player (animSpeed 1, exp 0, active false) and updateSkill moves this into the role's effects,
 * while RoleManager's transition moves the player to a random open cell. Once the transition has
 * set animSpeed back to 0, update shows the player again and the skill is done.
 */
public final class Door extends Actor {

/**
 * Template constructor that loads the icon; copies made with Door(Actor) share it.
 */
public Door(){
	try {
		Image img = Image.createImage("/images/item02_icon.png");
		sprite = new Sprite(img, img.getWidth(), img.getHeight());
	} catch (Exception e) {
		e.printStackTrace();
	}
	priority = 1;
}

public Door(Actor other){
	timer = 0;
	active = false;
	dead = false;
	life = 0;

	sprite = other.sprite;
	effect = other.effect;
	offset[0] = other.offset[0];
	offset[1] = other.offset[1];
	priority = other.priority;
}

public final boolean isActive(){
	return this.active;
}
public final void start(Role role){
	this.active = true;
}
public final void update(Role role){
	if(this.active && role.animSpeed == 0)
		this.stop(role);
}
public final void paint(Graphics g, int x, int y){

}
public final boolean hasState(String stateName){
	return false;
}
public final void stop(Role role){
	role.active = true;
	this.active = false;
}
/**
 * Done once stop has shown the player again.
 */
public final boolean isDone(){
	return !this.active;
}
public final void kill(Role role){
	if(this.active)
		this.stop(role);
	this.dead = true;
}

}
