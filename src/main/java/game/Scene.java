package game;

import javax.microedition.lcdui.Graphics;

/**
 * Scene,s are important, it draws logic and tick logic.
 * very useful abstract class for gamestates e.g sub screens or
 * moded gameplay
 */
public abstract class Scene
{
	/**
	 * set when finished
	 */
	public boolean finished = false;
	
	 /**
	  * Perform logic required for scene
	  * @return true when scene finished
	  */
	 public abstract boolean update();

	 /**
	  * Perform tick logic required for scene
	  * @return true when scene finished
	  */
	 public abstract boolean tick();
	 
	 /**
	  * Render scene
	  * @param g main screen graphics
	  * @return true if rendered to offscreen
	  */
	 public abstract boolean render(Graphics g);
	 
	 /**
	  * is scene finished, (not loopers)
	  * @return true if finished
	  */
	 public abstract boolean isFinished();
	 
	 /**
	  * @return scene result
	  */
	 public abstract byte getResult();
	 
	 /**
	  * select story
	  * @param level
	  */
	 public abstract void selectStory(int level);
	 
}
