/*
 * Plays the title music over a background and a carousel that shows one menu entry at a time,
 * fades in, then takes left, right and select until a choice fades it out. update reads keys, and
 * onSelect acts on the entry in slot 1, either setting nextState and state 22 or opening
 * MenuScreen. While MenuScreen's clip is active, update, tick and render all hand over to it. tick
 * eases scrollOffset toward scrollTarget, and drawScene draws the slide, then resets both and
 * rotates frames when the slide ends. tick in state 6 sets finished for isFinished.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Box;
import unnamed.Random;
import unnamed.SoundPlayer;

/**
 * 标题动画以及主菜单控制显示.
 */
public final class TitleScreen extends Scene
{
    private SoundPlayer sound;
	
    private Scene owner = null;
    private GameData game = null;
    
    private Random effects;
    private MenuScreen menu;
	
    private Image buffer;
    private Graphics bufferGraphics;
    
    /**
     * Screen box that drawScene clips the menu strip to, so only slot 1 shows; the constructor
     * sizes it to one menuSprite frame.
     */
    private Box clip;
    
    private Sprite bgSprite;
    private Sprite menuSprite;
    private Sprite arrowSprite;

    // Starts below 0 so keys are first read about 0.4 s in: a fire still held from the screen
    // before would otherwise choose the first item at once.
    private byte tickCounter = -12;
    /**
     * Keys are handled when tickCounter passes this value, which after the first pass is every
     * second update.
     */
    private byte tickInterval = 1;
    
    /**
     * Copy of Constants.FRAME_SEQUENCE giving the menu frame in each slot; frames[1] is the entry
     * in view and the one onSelect acts on.
     */
    private short[] frames;
    /**
     * Pixels between slots; slots are one frame width plus gap apart.
     */
    private short gap = 1;
    
    private short selected = 0;
    /**
     * X of slot 0, one slot left of the clip box, so slot 1 lands at Constants.MENU_POS[0].
     */
    private short menuX = 0;
    /**
     * Current slide offset of the strip; drawScene adds it to each slot's X.
     */
    private short scrollOffset = 0;
    /**
     * 0 at rest, one slot width plus gap after left, and minus that after right.
     */
    private short scrollTarget = 0;
    private int[] pixels;
    
    // 20: fade in, 2: browse, 22: fade out, 6: done
    private byte state = 0;
    /**
     * Result for getResult: 3 for a new game, 4 for a loaded record, 50 for entries 5 and 6.
     */
    private byte nextState = 0;
	
	public TitleScreen(GameData g)
	{
		game = g;
        effects = new Random();
		pixels = new int[256];
		state = 20;
		// The 80 by 20 size is a start value, replaced by the menu frame size once menuSprite is
		// loaded.
		clip = new Box();
		clip.set(Constants.MENU_POS[0], 
		         Constants.MENU_POS[1], 
		         80, 
		         20);
        
		try {
		    sound = new SoundPlayer("/sounds/title.mid", "audio/midi");
		
            Image image = Image.createImage("/images/title_bg.png");
	        bgSprite = new Sprite(image, image.getWidth(), image.getHeight());
		
		    image = Image.createImage("/images/title_menu2.png");
	        // The menu image is split into 7 equal-width frames.
	        menuSprite = new Sprite(image, image.getWidth()/7, image.getHeight());
	    
	        image = Image.createImage("/images/title_arr.png");
	        arrowSprite = new Sprite(image, image.getWidth(), image.getHeight());

            // All title drawing goes to this 240 by 273 buffer, which is also MenuScreen's drawing
            // target.
            buffer = Image.createImage(240, 257 + 16);
		    bufferGraphics = buffer.getGraphics();
		} catch (IOException e) {
		    System.err.println("Failed loading images! 1");
		}
		
		// MenuScreen draws through bufferGraphics, so it is created after the buffer.
		menu = new MenuScreen(bufferGraphics, game);
		
		frames = new short[Constants.FRAME_SEQUENCE.length];
		for (int i = 0; i < Constants.FRAME_SEQUENCE.length; i++)
		{
            frames[i] = Constants.FRAME_SEQUENCE[i];
		}

        // One slot left of the menu position: with a 60-pixel frame and a gap of 1, menuX is
        // MENU_POS[0] - 61, and slot 1 at menuX + 61 is MENU_POS[0].
        menuX = (short)(Constants.MENU_POS[0] - menuSprite.getWidth() - gap);
		
        menuSprite.setPosition(menuX, Constants.MENU_POS[1]);
		
		clip.setHeight(menuSprite.getHeight());
		clip.setWidth(menuSprite.getWidth());
        
        // Y is fixed here at 3 pixels below the menu; drawScene resets only X.
        arrowSprite.setPosition(Constants.MENU_POS[0] - arrowSprite.getWidth() - 1, 
                                Constants.MENU_POS[1] + 3);
		
        sound.setLooping(true);
        sound.setVolume(game.volume);
	    sound.play(1);
    }
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean update() {
		if (++tickCounter > tickInterval) {
			tickCounter = 0;
	        
			// While MenuScreen's clip is active it gets every key, and the carousel ignores them.
			if (menu.isClipActive()) {
	            menu.handleKey(game.keyState, game.keyAction);
	            // A fire that closed the menu is still held; wait as at the start, or it would
	            // choose the same item and reopen the menu at once.
	            if (!menu.isClipActive()) {
	                tickCounter = -12;
	            }
	            return false;
	        }
	    
			switch (state) {
			case 2:
			{
				int key = game.keyState;
		        int action = game.keyAction;
				// 检测按键
		        if ((key & GameCanvas.UP_PRESSED) == 0 && (key & GameCanvas.DOWN_PRESSED) == 0) {
		            // Left and right only set scrollTarget; holding either during a slide keeps
		            // the same target, so each slide moves one slot.
		            if ((key & GameCanvas.LEFT_PRESSED) != 0) 
		            {
		                scrollTarget = (short) (menuSprite.getWidth() + gap);
		            }
		            else if ((key & GameCanvas.RIGHT_PRESSED) != 0) {
		                scrollTarget = (short) (-(menuSprite.getWidth() + gap));
		            }
		            else if ((key & GameCanvas.FIRE_PRESSED) != 0) {
		                // Fire and the select action both go to onSelect.
		                onSelect();    
		            }
		            else if (action == Constants.ACTION_SELECT) 
		            {
		                onSelect();	
		            }
		        }
				break;
			}
			default:
				break;
			}
		}
		return false;
	}

    /**
     * Called when a selection is made.
     */
    private void onSelect() {
        if (state == 2) {
            // The entry in view is frames[1]; values with no branch below, such as 3, do nothing.
            selected = frames[1];
            if (selected == 0)
            {
                // New game: resets progress to the first level with 6 lives and leaves with result
                // 3.
                state = 22;
                nextState = 3;
                game.bestLevel = 0;
                // 当前为第一个关卡
                game.level = 0;
                game.lives = 6;
                return;
            }
            if (selected == 1)
            {
                // Continue loads saved data; when no record exists the screen stays as it is.
                game.load();
                if (game.recordExists) {
                    state = 22;
                    nextState = 4;
                    return;
                }
            }
			else if (selected == 2) {
	            // Opens MenuScreen over the whole 240 by 273 buffer; from then on it takes over
	            // update, tick and render until its clip closes.
	            menu.show((short) 4, 
	                      (short) 4, 
	                      -1,
	                      -1,
	                      0, 0, 240, 273);
            }
			else if (selected == 4) {
			    // Entry 4 opens MenuScreen with scrolling turned on.
			    menu.setScrolling(true);
			    menu.show((short) 2, (short) 5, -1, -1, 0, 0, 240, 273);
			}
		    else if (selected == 5) {
                // Leaves with result 50 after a platform request; if the request throws,
                // MenuScreen is shown with entry 4's arguments, and the fade out runs once it
                // closes.
                state = 22;
                nextState = 50;
                try {
                    GameMIDlet.instance.platformRequest("http://portal.example/");
                } catch (Exception e) {
                    e.printStackTrace();
                    menu.show((short) 2, (short) 5, -1, -1, 0, 0, 240, 273);
                }
            }
		    else if (selected == 6) {
		        // Entry 6 leaves with result 50 without any request.
		        state = 22;
				nextState = 50;
			}
		}
	}
    
	/**
	 * {@inheritDoc}
	 */
	public final boolean tick() {
		// While MenuScreen's clip is active, its update replaces the slide and the end handling.
		if (menu.isClipActive()) {
            menu.update();
            return false;
        }
		
		if (state == 2) {
			if (scrollOffset != scrollTarget) {
				// The step comes from Random.approach; drawScene, not tick, resets the offset and
				// target once they meet.
				scrollOffset += Random.approach(scrollOffset, scrollTarget);
			}
		}
		else if (state == 6) 
		{
			// finished is set and the sound is stopped on every tick in state 6.
			finished = true;
			sound.stop();
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean render(Graphics g) {
		// MenuScreen paints into the buffer, which is copied out whole; no carousel or fade is
		// drawn under it here.
		if (menu.isClipActive()) 
		{
			menu.paint(bufferGraphics);
			g.drawImage(buffer, game.offsetX, game.offsetY, Graphics.TOP | Graphics.LEFT);
	    	return false;
		}
		
		switch (state) {
		    case 2:
		        drawScene(g);
		        MainCanvas.instance.requestFlush();
			    break;
		    // The fade in runs all 10 steps in this one call; 0xFF / 10 is 25, so the overlay's
		    // top byte goes 255, 230 and on down to 30, with the minus applied before the shift.
		    case 20:
		    {
		        final int totalFadeSteps = 10;
		        int alpha = 0xFF000000;
		        
		        for (int i = 0; i < totalFadeSteps; ++i) {
					// draw the menu scene
					drawScene(g);
	
					// fill the dark tiles
					fillTiles(g, pixels, alpha);
		
		            MainCanvas.instance.flush();
		
					// lower the alpha value for the fade in
					alpha = (alpha >> 24) - (0xFF / totalFadeSteps) << 24;
				}
				state = 2;
                break;
		    }
		    case 22:
		    {
		        // The fade out draws only the dark tiles, with top bytes from 0 to 225 in steps of
		        // 25, over the last frame without redrawing it.
		        final int totalFadeSteps = 10;
				int alpha = 0x00000000;
				
				for (int count = 0; count < totalFadeSteps; ++count) 
				{
					// fill the dark tiles
					fillTiles(g, pixels, alpha);
	
		            MainCanvas.instance.flush();
		
					// bump up the alpha value for the fade out
					alpha = (alpha >> 24) + (0xFF / totalFadeSteps) << 24;
				}
				
				// the fade out is complete, stop the menu scene
				state = 6;
				break;
		    }
		    default:
		        break;
        }
		return false;
	}

	/**
	 * Paints the background, the clipped menu strip and both arrows into the buffer, then copies
	 * it to g. At rest only slot 1 is drawn; sliding right draws slots 1 and 2 shifted by
	 * scrollOffset, and sliding left draws slots 1 and 0.
	 */
	private void drawScene(Graphics g) {
		bgSprite.paint(bufferGraphics);
		
		bufferGraphics.setClip(clip.x, clip.y, clip.width, clip.height);
		
		if (scrollTarget == 0) {
			for (int i = 1; i < 2; ++i) {
				menuSprite.setPosition(menuX + i * (menuSprite.getWidth() + gap), menuSprite.getY());
				
				if (i >= menuSprite.getRawFrameCount())
					menuSprite.setFrame(frames[i - menuSprite.getRawFrameCount() - 1]);
				else
					menuSprite.setFrame(frames[i]);
				
				menuSprite.paint(bufferGraphics);
			}
		}
		else if (scrollTarget < 0) {
			for (int i = 1; i < 3; ++i) {
				menuSprite.setPosition(menuX + i * (menuSprite.getWidth() + gap) + scrollOffset, menuSprite.getY());
				
				if (i >= menuSprite.getRawFrameCount())
					menuSprite.setFrame(frames[i - menuSprite.getRawFrameCount() - 1]);
				else
					menuSprite.setFrame(frames[i]);
				
				menuSprite.paint(bufferGraphics);
			}
			
			// Once the slide covers one slot, offset and target return to 0 and frames is rotated
			// with Random.rotateLeft, so the next frame at rest draws the new slot 1 unshifted.
			if (scrollOffset == scrollTarget) {
				scrollOffset = 0;
				scrollTarget = 0;
				frames = Random.rotateLeft(frames);
			}
		}
		else
		{
			for (int i = 1; i >= 0; --i) 
			{
				menuSprite.setPosition(menuX + i * (menuSprite.getWidth() + gap) + scrollOffset, menuSprite.getY());
				
				if (i >= menuSprite.getRawFrameCount())
					menuSprite.setFrame(frames[i - menuSprite.getRawFrameCount() - 1]);
				else
					menuSprite.setFrame(frames[i]);
				
				menuSprite.paint(bufferGraphics);
			}
			
			// Same end handling for the other direction, using Random.rotateRight.
			if (scrollOffset == scrollTarget) {
				scrollOffset = 0;
				scrollTarget = 0;
				frames = Random.rotateRight(frames);
			}
		}
        
        // Lifts the clip so the arrows outside the box are drawn.
        bufferGraphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
        
		// The left arrow sits 6 pixels left of the box; the right one is mirrored with
		// TRANS_MIRROR and placed 6 pixels past the frame's right edge.
		arrowSprite.setPosition(Constants.MENU_POS[0] - arrowSprite.getWidth() - 6, arrowSprite.getY());
		arrowSprite.setTransform(Sprite.TRANS_NONE);
		arrowSprite.paint(bufferGraphics);
		arrowSprite.setPosition(Constants.MENU_POS[0] + menuSprite.getWidth() + 6, arrowSprite.getY());
		arrowSprite.setTransform(Sprite.TRANS_MIRROR);
		arrowSprite.paint(bufferGraphics);
		
		g.drawImage(buffer, game.offsetX, game.offsetY, Graphics.TOP | Graphics.LEFT);
	}
	
    /**
     * pixels is one 16 by 16 ARGB tile whose entries are always all equal, so it is refilled only
     * when alpha changes. Tiles cover x below game.screenWidth and y below game.screenHeight in 16-pixel steps,
     * overhanging at the edges.
     */
    private void fillTiles(Graphics g, int[] pixels, int alpha) {
        short width;
		short height;
		int i;
        
		width = game.screenWidth;
		height = game.screenHeight;
		
		// backround
		if (pixels[0] != alpha) {
		    // A new array is all zero, so the first fade-out step with alpha 0 skips the fill.
		    i = pixels.length;
		    for (i--; i >= 0; i--)
		        pixels[i] = alpha;
		}

		for (int y = 0; y < height; y += 16) {
			for (int x = 0; x < width; x += 16)
				g.drawRGB(pixels, 0, 16, x, y, 16, 16, true);
		}
    }
    
	/**
	 * Becomes true on the first tick in state 6.
	 */
	public final boolean isFinished() {
	    return finished;
	}
	
	/**
	 * 0 until a choice fades the screen out.
	 */
	public final byte getResult() {
	    return nextState;
	}

    /**
     * Only codes 20 and 21 re-apply the volume from game.volume.
     */
    public final void selectStory(int s) {
        switch (s) {
        case 20:
        case 21:
            sound.setVolume(game.volume);
            break;
        default:
            break;
        }
    }
}
