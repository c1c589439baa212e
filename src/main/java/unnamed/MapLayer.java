package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tile layer with optional animated things on top, moved each paint according to its mode.
 */
public final class MapLayer {

// Screen size and offsets used by the parallax mode.
public static short screenWidth = 240, screenHeight = 320;
public static short offsetX = 0, offsetY = 0;


private byte mode;

private short loopWidth;
private short moveX;
private short moveY;

private SpriteImage tileSet;
TiledLayer layer;
private SpriteSheet[] things;
private int elapsed;

/**
* Layer modes: 0 fixed layer, 1 looping moving layer, 2 parallax layer.
*
* @param is input stream
* @param path resource path
* @param resCache resource cache
* @param useAlt use the alternate tile set loader
* @throws Exception when the tile set cannot be loaded or the stream ends early
*/
public MapLayer(DataInputStream is, String path, Hashtable resCache, boolean useAlt) throws Exception{
	this.loadLayer(is, path, resCache, useAlt);
}

private void loadLayer(DataInputStream is, String path, Hashtable resCache, boolean useAlt) throws Exception{
	try {
		short id = is.readShort();

		String key = new StringBuffer("layer").append(String.valueOf(id)).toString();
		// Tile sets are shared through resCache by id, so later layers with the same id reuse the
		// first loaded image.
		if (resCache.containsKey(key))
			tileSet = (SpriteImage)resCache.get(key);
		else{
			if (useAlt)
				tileSet = SpriteImage.loadAlt(String.valueOf(id), path);
			else
				tileSet = SpriteImage.load(String.valueOf(id), path);
			resCache.put(key, tileSet);
		}

		short rows = is.readShort();
		short cols = is.readShort();

		int cell = 0;
		// TiledLayer takes columns first, while the stream stores rows before columns.
		layer = new TiledLayer(cols, rows, tileSet.getImage(), tileSet.tileWidth, tileSet.tileHeight);

		for (int y = 0; y < rows; y++)
			for (int x = 0; x < cols; x++){
				// A stored value n becomes tile n+1, and only results above 1 are set, so stored
				// values 0 and below leave the cell empty.
				cell = is.readShort() + 1;/* add 1 */
				if (cell > 1)
					layer.setCell(x, y, cell);
			}

		// Layer settings and the thing list follow the full cell grid in the stream, so the grid
		// must be read completely first.
		mode = is.readByte();
		loopWidth = is.readShort();
		moveX = is.readShort();
		moveY = is.readShort();

		short thingCount = is.readShort();
		if (thingCount > 0){
			things = new SpriteSheet[thingCount];
			for (int i = 0; i < thingCount; ++i){
				String name = is.readUTF();
				short seq = is.readShort();
				short x = is.readShort();
				short y = is.readShort();

				SpriteSheet temp;
				key = new StringBuffer("mapthing").append(name).toString();
				if (resCache.containsKey(key))
					temp = (SpriteSheet)resCache.get(key);
				else{
					temp = SpriteSheet.load(name, path);
					resCache.put(key, temp);
				}
				// Each thing wraps the cached template in a new SpriteSheet before its own anchor and
				// sequence are set.
				things[i] = new SpriteSheet(temp);
				things[i].setAnchor(x, y);
				// A negative sequence keeps whatever sequence the new SpriteSheet starts with.
				if (seq >= 0) things[i].setSequence(seq);
			}
		}

	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	}
}

public final void paint(Graphics g, int x, int y, long time) {
	// Any other mode leaves the layer where it is and only paints it.
	switch (this.mode) {
		case 0x00:
			this.layer.setPosition(x, y);
			break;
		case 0x01:
			// Time accumulates until it passes loopWidth; the layer then steps once by (moveX,
			// moveY) and keeps the remainder, e.g. loopWidth 100, elapsed 90 plus time 30 gives a
			// move and elapsed 20.
			this.elapsed = (int) (this.elapsed + time);
			if (this.elapsed > this.loopWidth) {
				this.elapsed %= this.loopWidth;
				this.layer.move(this.moveX, this.moveY);
			}
			break;
		case 0x02:
			// Multiplying before dividing keeps integer precision, e.g. screenWidth 240, layer
			// width 480, offsetX 0 and x 120 give 120 * -240 / 240 = -120.
			this.layer.setPosition(x * (screenWidth - this.layer.getWidth()) / (screenWidth - offsetX),
									y * (screenHeight - this.layer.getHeight()) / (screenHeight - offsetY));
			break;
	}
	this.layer.paint(g);
	if (things != null){
		for (int i = 0; i < things.length; ++i){
			// Things are drawn after the layer, relative to its current origin, so they appear on
			// top and follow it.
			things[i].paintAt(g, this.layer.getX(), this.layer.getY());
			things[i].update(time);
		}
	}
}
public final int getWidth(){
	return this.layer.getWidth();
}
public final int getHeight(){
	return this.layer.getHeight();
}
}
