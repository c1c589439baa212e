/*
 * An Actor that, when started, lowers the role's comboMax and sets active. The copy constructor
 * takes sprite, effect, offsets, life and priority from the source. update, paint and stop do
 * nothing, and isDone and isActive both return active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DecBomb extends Actor
{
	public DecBomb()
	{
		this.priority = 8;
	}
	
	public DecBomb(Actor actor)
	{
		this.timer = 0;
		this.active = dead = false;
		this.life = 0;
		this.priority = 8;
		
		this.sprite = actor.sprite;
		this.effect = actor.effect;
		this.offset[0] = actor.offset[0];
		this.offset[1] = actor.offset[1];
		this.life = actor.life;
		this.priority = actor.priority;
	}
	
	public final void update(Role role){}
	
	public final void paint(Graphics graphics,int nx,int ny){}	

	public final boolean isDone(){ return active; }	

	public final boolean hasState(String str){ return false; }

	
	public final boolean isActive()
	{
		return active;
	}
	
	
	/**
	 * ComboMax is decremented but never left below 1. Example: 1 becomes 0, then is reset to 1.
	 * DecCombo runs at most once per start.
	 */
	public final void start(Role role)
	{
		role.comboMax--;
		
		if(role.comboMax <= 0)
		{
			role.comboMax = 1;
		}
		if(role.comboCount > role.comboMax)
		{
			role.decCombo();
		}
		
		active = true;
	}
	
	public final void stop(Role role){}
	
	/**
	 * Since stop is empty, kill only sets dead, and active stays as it was.
	 */
	public final void kill(Role role)
	{
		if(active)
		{
			stop(role);
		}
		
		dead = true;
	}
}
