/*
 * Constructing it only creates a Random and keeps no reference to it.
 */
package unnamed;

public final class Launcher 
{
	public Launcher()
	{
		new Random();
  	}
}
