/*
 * An Actor with no drawing or timing. On start it lowers the role's hit level by one and sets the
 * guard level from the hit level. isDone returns the active flag, so the actor counts as done once
 * it has started.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Powerdown extends Actor {

public Powerdown(){
	priority = 0x08;
}
/**
 * The defaults of 0 life and priority 0x08 are overwritten by the life, priority and offsets
 * copied from other.
 */
public Powerdown(Actor other){
	timer = 0;
	active = false;
	dead = false;
	life = 0;
	priority = 0x08;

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
public final void start(Role role){
	role.setHitLevel(role.hitLevel - 1);
	// role.hitLevel is read again after setHitLevel, so the guard level is one below whatever
	// value that call left.
	role.setGuardLevel(role.hitLevel - 1);
	this.active = true;
}
public final void update(Role role){

}
public final void paint(Graphics g, int x, int y){
}
public final boolean hasState(String stateName){
	return false;
}
public final void stop(Role role){

}
public final boolean isDone(){
	return this.active;
}
public final void kill(Role role){
	if(this.active)
		this.stop(role);
	this.dead = true;
}

}
