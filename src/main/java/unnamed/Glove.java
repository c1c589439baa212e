package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The "Glove", a held skill: its priority lacks bit 8, so it is kept in Role.skill rather than
 * applied at once. GameScreen shows sprite as the held-item icon, calls start for each bomb push
 * and drops the skill once isDone reports its uses gone.
 */
public final class Glove extends Actor {

/**
 * Template constructor that loads the icon; copies made with Glove(Actor) share it. life is the
 * number of pushes.
 */
public Glove(){
	try {
		Image img = Image.createImage("/images/item01_icon.png");
		sprite = new Sprite(img, img.getWidth(), img.getHeight());
	} catch (Exception e) {
		e.printStackTrace();
	}
	life = 5;
	priority = 1;
}

public Glove(Actor other){
	timer = 0;
	active = false;
	dead = false;

	sprite = other.sprite;
	effect = other.effect;
	offset[0] = other.offset[0];
	offset[1] = other.offset[1];
	life = other.life;
	priority = other.priority;
}

public final boolean isActive(){
	return this.active;
}
/**
 * One push: uses up one life.
 */
public final void start(Role role){
	this.active = true;
	--this.life;
}
public final void update(Role role){

}
public final void paint(Graphics g, int x, int y){

}
public final boolean hasState(String stateName){
	return false;
}
public final void stop(Role role){
	this.active = false;
}
public final boolean isDone(){
	return this.life <= 0;
}
public final void kill(Role role){
	if(this.active)
		this.stop(role);
	this.dead = true;
}

}
