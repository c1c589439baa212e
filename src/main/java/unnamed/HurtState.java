/*
 * An Actor that holds the state name role.state.GetHurt. Calling start on an inactive instance
 * sets active and raises the role's flash flag when the role is invincible, or its hurt flag
 * otherwise. stop clears life and active, so a later start can raise a flag again, and kill stops
 * an active instance before setting dead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HurtState extends Actor
{
	public HurtState()
	{
		this.priority = 8;
		this.states = new String[]{"role.state.GetHurt"};
	}
	
	public HurtState(Actor actor)
	{
		this.timer = 0;
		this.priority = 8;
		this.visible = true;
		this.active = false;
		this.dead = false;
		this.life = 0;
		this.offset[0] = 3;
		this.offset[1] = 20;
		
		this.sprite = actor.sprite;
		this.effect = actor.effect;
		this.states = actor.states;
	}
	
	public final void update(Role role){}	
	
	public final void paint(Graphics graphics,int nx,int ny){}	

	public final boolean isDone(){ return active; }	
	
	public final boolean hasState(String name)
	{
		for(int i=0; i<states.length; i++)
		{
			if(states[i].equals(name))
			{
				return true;
			}
		}
		
		return false;
	}	
	
	public final boolean isActive()
	{
		return active;
	}
	
	
	public final void start(Role role)
	{
		if(!active)
		{
			active = true;
			if(role.invincible)
			{
				role.flash = true;
			}
			else
			{
				role.hurt = true;
			}
		}
	}
	
	public final void stop(Role role)
	{
		life = 0;
		active = false;
	}
	
	public final void kill(Role role)
	{
		if(active)
		{
			stop(role);
		}
		
		dead = true;
	}
}
