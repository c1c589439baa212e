package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * One image with a table of regions, read from resource prefix+name. Layout (big-endian, as
 * DataInputStream reads it): short tileWidth, short tileHeight, short regionCount, regionCount x
 * {short x, short y, short width, short height}, int pngLength, pngLength bytes of PNG.
 * tileWidth and tileHeight are the TiledLayer cell size, so the image size must be a multiple.
 */
public final class SpriteImage
{
	private static Hashtable shared = new Hashtable();

	public short tileWidth, tileHeight;
	private short[] regions;
	private Image image;

	private SpriteImage(DataInputStream stream) throws Exception
	{
		tileWidth = stream.readShort();
		tileHeight = stream.readShort();
		regions = new short[stream.readShort() * 4];
		for (int i = 0; i < regions.length; i++)
		{
			regions[i] = stream.readShort();
		}
		byte[] png = new byte[stream.readInt()];
		stream.readFully(png);
		image = Image.createImage(png, 0, png.length);
	}

	// Returns null when the resource is missing or cannot be read.
	public static SpriteImage load(String name, String prefix)
	{
		SpriteImage s = null;
		InputStream in = SpriteImage.class.getResourceAsStream(prefix + name);
		if (in != null)
		{
			DataInputStream stream = new DataInputStream(in);
			try {
				s = new SpriteImage(stream);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else System.out.println("image error " + prefix + name);
		return s;
	}

	// same as load, but one copy per resource is kept and handed out again
	public static SpriteImage loadShared(String name, String prefix)
	{
		SpriteImage s = (SpriteImage)shared.get(prefix + name);
		if (s == null)
		{
			s = load(name, prefix);
			if (s != null)
				shared.put(prefix + name, s);
		}
		return s;
	}

	public static SpriteImage loadAlt(String name, String prefix)
	{
		return load(name, prefix);
	}

	public Image getImage()
	{
		return image;
	}

	public int getRegionX(int i)
	{
		return regions[i * 4];
	}

	public int getRegionY(int i)
	{
		return regions[i * 4 + 1];
	}

	public int getRegionWidth(int i)
	{
		return regions[i * 4 + 2];
	}

	public int getRegionHeight(int i)
	{
		return regions[i * 4 + 3];
	}
}
