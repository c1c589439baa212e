package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements CommandListener
{
	/**
	 * Main canvas
	 */
	private MainCanvas engine;
	
	/**
	 * current instance
	 */
	public static GameMIDlet instance;
	
	/**
	 * display
	 */
	private Display display;
	/**
	 * Constructor
	 */
	public GameMIDlet()
	{
		//set instance
		instance = this;
	}
	
	/**
	 * startup app
	 */
	public void startApp()
	{
		// startApp also runs again when the MIDlet resumes from pause, so the null check keeps a
		// second canvas and game thread from being started.
		if(engine == null)
		{
			//get our display
			display = Display.getDisplay( this );
			
			//now create the canvas
			engine = new MainCanvas(display);
			
			//make our new thread and run
			Thread t = new Thread(engine);
			t.start();
		}
	}
	
	/**
	 * pause app
	 */
	public void pauseApp()
	{
		//empty
	}
	
	/**
	 * do this when destroyed
	 */
	public void destroyApp(boolean unconditional){	}

	/**
	 * command action
	 */
	public void commandAction(Command c, Displayable d)
	{
		//if end game
		if(c.getCommandType () == Command.EXIT)
		{
			// notifyDestroyed does not call destroyApp, so it is called here first to run the
			// shutdown path before the application manager is told the MIDlet is done.
			destroyApp(true);
			notifyDestroyed();
		}
	}
}
