/*
 * Wraps a single MIDP media Player loaded from a classpath resource, with volume and looping
 * settings that persist across reloads. The constructor or load creates and prefetches the player,
 * and load first stops and closes any open previous player and its stream, then reapplies the
 * stored settings. play starts it and stop closes it. vc caches the player's volume control.
 * Tone-sequence content is refused by the constructor and skipped by both setters.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class  SoundPlayer {

	/**
	 * player receives the newly created instance; _player is what the other methods use, copied
	 * from player only after creation, so it stays null when createPlayer throws.
	 */
	private Player player,_player;
	private InputStream is;  
	// -1 until setVolume is first called; setVolume refuses it, so a load before then keeps the
	// player's own level.
	private short volume=-1;
	private boolean looping=false;
 
	private VolumeControl vc;
	public SoundPlayer()
	{
	}
		
	public SoundPlayer(String file,String format)
	{
		
		// The tone-sequence format is refused before any stream is opened, leaving the player and
		// vc null, so play and setVolume return false.
		if ("audio/x-tone-seq".equals(format))
		{
			System.out.println("SoundObj Error !!");            
			return;
		}
		else
		{
			try{
				is = getClass().getResourceAsStream(file);
				player = Manager.createPlayer(is,format);
				player.prefetch();
			}
			catch (IOException e)
			{
				System.out.println("Loading Media files failed ! I/O");
			}
			catch(MediaException e)
			{

				System.out.println("Loading Media files failed ! mediaError");
			}
		}        
		_player = player;
		if (_player != null)
			vc = (VolumeControl)_player.getControl("VolumeControl");
	}
	public final void load(String file,String format) 
	{
		try{
			// After stop the player is already CLOSED, so this cleanup is skipped and a new player
			// is simply created.
			if ((_player != null) && (_player.getState()!= Player.CLOSED))
			{
				_player.stop();
				if (is != null)
				{
					is.close();
					 is = null;
				}
				_player.close();
				

			}
			_player = null;
			player = null;
			vc = null;
			is = getClass().getResourceAsStream(file);
		    player = Manager.createPlayer(is,format);
			player.realize();
			player.prefetch();
		}
		
		catch (IOException e)
		{
			System.out.println("Loading Media files failed ! I/O");
		}
		catch(MediaException e)
		{

			System.out.println("Loading Media files failed ! mediaError");
		}
		_player = player;
		if (_player != null)
			vc = (VolumeControl)_player.getControl("VolumeControl");
		// Stored volume and looping are reapplied, so settings survive a reload. Both do nothing
		// when the player could not be created.
		setVolume(volume);
		setLooping(looping);
		System.gc();

	}

	/**
	 * Returns true both when starting now and when the player was already started.
	 */
	public final boolean play(int loop)
	{
		// Without a player (refused format or failed load) nothing can start.
		if (_player == null) return false;
		try
		{
			if (_player.getState() != Player.STARTED)
			{
				_player.start();
			}
		}
		catch (MediaException e)
		{
			System.out.println(new StringBuffer().append("Playing media files failed !").append(1).toString());
			return false;
		}

		return true;
	}

 	
	public final boolean stop()
	{
		// Closing leaves this player unusable, so a new load is needed before play can start sound
		// again.
		if ((_player != null) && (_player.getState() != Player.CLOSED))
		{
			try {
				_player.stop();
				_player.close();
				if (is != null)
				{
					is.close();
				}
				
		

			} catch (MediaException e) {
				System.out.println("Stopping media files failed !");
				return false;
			}
			catch (IOException e)
			{
				System.out.println("Loading Media files failed !");
				

			}
		}
		return true;
	}

	
	
	public final void setLooping(boolean loop)
	{

		looping= loop;   
		if (_player == null) return;
		if (_player.getContentType().equals("audio/x-tone-seq") ) return;
			
			if (_player.getState() != Player.STARTED)
			{
				// A loop count of -1 repeats without end, and 1 plays once.
				if (looping)
					_player.setLoopCount(-1);
				else
					_player.setLoopCount(1);
			}
			else
			{
				// the loop count can't change while playing, so stop and rewind first
				try {
					_player.stop();
					_player.setMediaTime(0);
									
				} catch (MediaException e) {
					System.out.println("Stopping media files failed !");
				}  
				
				if (looping)
					_player.setLoopCount(-1);
				else
					_player.setLoopCount(1);
			}
			
		 
        
	}

	public final boolean setVolume(int vol)
	{
		if ((_player == null) || (_player.getContentType().equals("audio/x-tone-seq"))) return false;
		// Out-of-range levels leave the stored volume unchanged; for example, setVolume(150)
		// returns false and the last valid level remains.
		if ((vol <0 ) ||(vol > 100))
			return false;
		volume = (short)vol;

		if (vc != null)
		{
			vc.setLevel(volume);
			return true;
		}
		else
		{
			vc = (VolumeControl)_player.getControl("VolumeControl");
			// A player with no volume control keeps its level; the stored volume is still kept.
			if (vc == null) return false;
			vc.setLevel(volume);
			return true;
		}
	}

	                                                                                                        

}
