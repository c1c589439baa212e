/*
 * Builds a layered map from a resource. create opens prefix plus filename and hands the stream to
 * the private constructor. That constructor reads a count byte and that many MapLayers, all given
 * one shared Hashtable, then a byte that picks mainLayer, then a short count of MapInfo extras.
 * render paints layers from last to first, so layer 0 is drawn on top, and getLayerY returns the y
 * of mainLayer's layer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class SpriteSet
{

	private MapLayer[] layers;
	public MapLayer mainLayer;
	
	private MapInfo[] extras;

	
	private SpriteSet(DataInputStream stream,String prefix,int width,int height,boolean containUserMap)
	{
		load(stream,prefix,width,height,false);
	}

	private void load(DataInputStream stream_,String prefix,int screen_width_,int screen_height_ ,boolean containUserMap)
	{
		try
		{
			Hashtable imagesHashTable = new Hashtable();
			int layerLen = stream_.readByte();
			layers = new MapLayer[layerLen];
			
			for(int n=0; n<layerLen; n++)
			{
				layers[n] = new MapLayer(stream_,prefix,imagesHashTable,containUserMap);
			}

			// The index must be below the layer count; otherwise the catch prints the trace and
			// the extras are not read.
			mainLayer = layers[stream_.readByte()];

			int extraLen = stream_.readShort();
			
			if(extraLen>0)
			{
				extras = new MapInfo[extraLen];
				
				for(int j=0; j<extras.length; j++)
				{
					extras[j] = new MapInfo(stream_);
				}
				
				// These MapLayer statics are shared by every layer and are set only when extras
				// exist, so a set with none leaves earlier values in place.
				MapLayer.offsetX = (short)mainLayer.getWidth();
				MapLayer.offsetY = (short)mainLayer.getHeight();
				MapLayer.screenWidth = (short)screen_width_;
				MapLayer.screenHeight = (short)screen_height_;
			}
			
			stream_.close();
		}
		catch(Exception e){ e.printStackTrace(); }
	}

	
	public final void render(Graphics graphics,int posX,int posY,long time)
	{
		for(int n=layers.length-1; n>=0; n--)
		{
			layers[n].paint(graphics,posX,posY,time);
		}
	}

	public final int getLayerY()
	{
		return mainLayer.layer.getY();
	}
	
	/**
	 * The resource is looked up through SpriteSheet.class. A missing resource is logged and returns
	 * null, so callers must check. The constructor receives 240×273, not the screen arguments.
	 */
	public static SpriteSet create(String filename,String prefix,int screen_width_,int screen_height_)
	{
		InputStream resourceAsStream;

		if ((resourceAsStream = SpriteSheet.class.getResourceAsStream( prefix+filename )) != null)
		{

			DataInputStream stream = new DataInputStream(resourceAsStream);			
			
			SpriteSet set = new SpriteSet(stream, prefix, 240, 273, false);

			try
			{
				stream.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return set;
		}
		
		
		// To catch images that could not be loaded.
		System.out.println( "newsprite error "+filename );

		return null;
	}
}
