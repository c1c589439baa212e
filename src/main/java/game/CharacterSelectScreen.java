/*
 * Shows a map of levels across four side-by-side pages, lets the player walk the man between level
 * markers with left and right, and leaves with a result code on fire, confirm or cancel. The
 * constructor loads every image, map, sound and the man, lays out the marker X values, and places
 * the man at game.level. update reads keys and sets goal and nextState. tick eases the camera
 * toward target, then walks current toward goal and animates the man. render fades in, draws the
 * pages through drawBackground, or fades out. state is shared by all three: 20 leads to 2, 22
 * leads to 6, and tick in state 6 sets done for isFinished.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SoundPlayer;
import unnamed.SpriteSheet;
import unnamed.SpriteSet;

/**
 * 选择角色.
 */
public final class CharacterSelectScreen extends Scene
{
    private SoundPlayer sound;
    
    private Scene owner = null;
    private GameData game = null;

	private Image offscreen;
	private Graphics offscreenGraphics;

    // 主角
    private SpriteSheet man;
    
    // 背景名字
    private Sprite background;
    /**
     * Base names of the four page maps; the constructor appends ".map" and loads each from
     * /newsprite/ into bgMaps at 240 by 273.
     */
    private String[] bgNames = {"bg1", "bg2", "bg3", "bg4"};
    private SpriteSet[] bgMaps = new SpriteSet[4];
    
    /**
     * Marker images for each page, indexed by page; each image holds two frames side by side,
     * split at half its width.
     */
    private String[] frontNames = {"interface_001.png", "interface_002.png", "interface_003.png", "interface_004.png"};
    /**
     * Images for the fourth marker of each page, also two frames wide.
     */
    private String[] backNames = {"interface_101.png", "interface_201.png", "interface_301.png", "interface_401.png"};
    
    private Sprite[] frontSprites = new Sprite[4];
    private Sprite[] backSprites = new Sprite[4];
    
    /**
     * Index 0 holds the camera X: an item stored at X p lands at screen X scroll[0] - p, so stored
     * X values grow more negative toward the right.
     */
    private int[] scroll = new int[2];
    /**
     * Camera X that tick eases scroll[0] toward; it is set to a stops entry when the man nears a
     * screen edge.
     */
    private int[] target = new int[2];
    
    // 每个画面的起始X坐标
    private int[][] stops = {{0, 0}, {-240, 0}, {-480, 0}, {-720, 0}};
    
    /**
     * The man's stored X, in the same coordinates as positions; tick steps it toward goal[0] by at
     * most 3 per call.
     */
    private int[] current = new int[2];
    /**
     * Stored X of the marker for game.level, set in the constructor and after each left or right.
     */
    private int[] goal = new int[2];
    
    // Starts below 0 so keys are first read about 0.4 s in: a fire still held from the story
    // that led here would otherwise start a level at once.
    private byte tick = -12;
    /**
     * tick must exceed this before keys are read, so after the first pass update acts on every
     * second call: tick runs 1, then 2, then resets to 0.
     */
    private byte tickInterval = 1;
    
    private boolean done = false;
    /**
     * One 16 by 16 ARGB tile for fillTiles, reused by every fade step.
     */
    private int[] pixels;
    
    // 20: fade in, 2: browse, 22: fade out, 6: done
    private byte state = 0;
    /**
     * Result handed out by getResult: 5 after fire or confirm, 2 after cancel, 0 until then.
     */
    private byte nextState = 0;
    
    // 各个关卡的位置，X坐标在构造函数中重新计算
	private int[][] positions = { {29, 48}, {56, 48}, {82, 48}, {109, 47},
                                  {114, 82}, {114, 113}, {91, 127}, {49, 123},
                                  {26, 113}, {26, 82}, {50, 69}, {73, 87},
                                  {26, 113}, {26, 82}, {50, 69}, {73, 87} };
    
	/**
	 * gameState.level must be a valid positions index from 0 to 15 before the call, since current
	 * and goal are seeded from it.
	 */
	public CharacterSelectScreen(final Graphics g, final GameData gameState) {
        this.game = gameState;
		pixels = new int[256];
		state = 20;
		// Clears the whole screen to black before loading starts.
		g.setColor(0x00000000);
		g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
		
		try {
            sound = new SoundPlayer("/sounds/title.mid", "audio/midi");
        
	        Image image = Image.createImage("/images/interface_000.png");
	        background = new Sprite(image, image.getWidth(), image.getHeight());
	    
	        for (int i = 0; i < 4; ++i) {
	            bgMaps[i] = SpriteSet.create(bgNames[i] + ".map", "/newsprite/", 240, 257 + 16);
	        
	            image = Image.createImage("/images/" + frontNames[i]);
	            // The frame width is half the image width, so each marker sprite has two frames.
	            frontSprites[i] = new Sprite(image, image.getWidth()/2, image.getHeight());

                image = Image.createImage("/images/" + backNames[i]);
                backSprites[i] = new Sprite(image, image.getWidth()/2, image.getHeight());
	        }
	    
	        // The man's sheet is read from a data stream that is closed right after the
	        // SpriteSheet constructor returns.
	        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/newsprite/man_000"));        
	        man = new SpriteSheet(in, "/newsprite/", false);
	        in.close();
	    
            // Offscreen buffer of 240 by 273, the same size as each page map; all page drawing
            // goes here first.
            offscreen = Image.createImage(240, 257 + 16);

		    offscreenGraphics = offscreen.getGraphics();
		} catch (IOException e) {
		    System.err.println("Failed loading images! 1");
		}
        
        // 每副图片的宽度
        int picWidth = frontSprites[0].getWidth();
        // 图片之间的间距
        int span = (240 - picWidth * 4) / 4;
        // Half the gap, so the first marker of each page is inset by that much from its page's
        // stop.
        int disturb = span / 2;
        
        // Each page's markers step right by one picture plus one gap. With a 40-pixel frame, span
        // is (240 - 160) / 4 = 20 and disturb is 10, so level 0 sits at -10, level 1 at -70, level
        // 2 at -130, level 3 at -190, and level 4 starts again at -240 - 10 = -250. Only the X
        // column is rewritten.
        for (int k = 0; k < 16; k++) {
            // Every fourth level opens a new page and is placed from that page's stop, not from
            // the previous marker.
            if (k % 4 == 0) {
                positions[k][0] = stops[k/4][0] - disturb;
            } else {
                positions[k][0] = positions[k-1][0] - picWidth - span;
            }
        }
        
        // The man starts on the current level's marker, so current equals goal and update accepts
        // keys as soon as the fade ends.
        current[0] = positions[this.game.level][0];
        goal[0] = positions[this.game.level][0];
        
        // This is only a start value; drawBackground sets the anchor to the man's screen X on
        // every frame.
        man.setAnchor(current[0], 10);
        
        // The title MIDI loops at game.volume until tick reaches state 6.
        sound.setLooping(true);
        sound.setVolume(this.game.volume);
	    sound.play(1);
    }
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean update() {
		if (++tick > tickInterval) {
			tick = 0;
			switch (state) {
			case 2:
				// Keys are taken only while the man stands on his marker; presses made while he
				// walks are dropped.
				if (current[0] == goal[0]) {
				    int key = game.keyState;
		            int action = game.keyAction;
		            // Holding up or down blocks every other key, including fire.
		            if ((key & GameCanvas.UP_PRESSED) == 0 && (key & GameCanvas.DOWN_PRESSED) == 0) {
		                if ((key & GameCanvas.LEFT_PRESSED) != 0) {
		                    // Left needs level above 0 and not past game.bestLevel. Right moves
		                    // on while level is at most game.bestLevel, and setLevel refuses a
		                    // level past it, so play stops at game.bestLevel. In both cases goal is
		                    // read from game.level after the call.
		                    if (!(game.level == 0) & (game.level <= game.bestLevel))
		                        game.setLevel((game.level - 1));
		                    goal[0] = positions[game.level][0];
		                } else if ((key & GameCanvas.RIGHT_PRESSED) != 0) 
		                {
		                    if (game.level <= game.bestLevel) {
		                        game.setLevel((game.level + 1));
		                        goal[0] = positions[game.level][0];
		                    }
		                } else if ((key & GameCanvas.FIRE_PRESSED) != 0) 
		                {
		                    // Fire and confirm both leave with result 5, while cancel
		                    // leaves with 2.
		                    state = 22;
		                    nextState = 5;
		                } else if (action == Constants.KEY_CANCEL) {
		                    state = 22;
		                    nextState = 2;
		                } else if (action == Constants.KEY_CONFIRM) {
		                    state = 22;
		                    nextState = 5;
		                }
		            }
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean tick()
	{
		// All movement and animation run only in state 2; during the fades in render the man and
		// the camera stay still.
		if (state == 2) {
			// The & evaluates both sides; on reaching goal the man switches once to sequence 7.
			if (current[0] == goal[0] & man.sequenceIndex != 7) {
			    man.setSequence(7);
		    }
			else {
			    // In every other case, when cursor reaches 22 it is set back to 15, so playback
			    // repeats from 15. This branch also runs while he walks in sequence 2.
			    if (man.cursor == 22)
		            man.cursor = 15;
			}
			// The camera moves first; the man waits until scroll[0] equals target[0].
			if (scroll[0] != target[0]) {
				// 越接近目标移动越慢
				int diff = target[0] - scroll[0];
				// Step sizes are 1 within 2 pixels, 2 within 7, and otherwise a seventh of the
				// gap, truncated toward zero so the sign holds. Paging from 0 to -240 moves -34,
				// then the gap of -206 gives -29, shrinking until the last pixels go one at a
				// time, never overshooting.
				scroll[0] += diff == 0 ? (short) 0
				        : diff <= 2 && diff >= -2 ? (diff > 0 ? (short) 1 : (short) -1)
				        : diff <= 7 && diff >= -7 ? (diff > 0 ? (short) 2 : (short) -2)
				        : (short) (diff / 7);
			} else {
				// Walking to the marker: sequence 2 is set once, then step moves current by up to
				// 3 per tick.
				if (current[0] != goal[0]) {
					if (man.sequenceIndex != 2) 
					    man.setSequence(2);
                    
					// A positive step raises current, which lowers the man's screen X (scroll -
					// current), and uses transform 0; the other direction uses 2.
					if (step(current[0], goal[0]) > 0) {
						man.transform = 0;
					}
					else
					{
					    man.transform = 2;
					}
                    
					// step is called again with the same arguments, so it returns the same value
					// as in the test above.
					current[0] += step(current[0], goal[0]);
				}
				// When man's screen X comes within his width of either edge, the camera is sent to
				// the stop of the page holding game.level, four levels per page. Level 5 uses
				// stops[1], which is -240.
				if (scroll[0] - current[0] > 240
						- man.getWidth()) {
					target[0] = stops[game.level/4][0];
				} else if (scroll[0] - current[0] < (0 + man.getWidth())) {
					target[0] = stops[game.level/4][0];
				}
			}
			
			// Advances the man's animation by game.elapsed, once per tick in state 2.
			man.update(game.elapsed);
		}
		else if (state == 6) {
			// Reached only after render's fade out; stop is called again on every later tick in
			// state 6.
			done = true;
			
			sound.stop();
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean render(final Graphics g) {
		int count, totalFadeSteps, alpha;
		switch (state) {
		    case 2:
		        drawBackground(g);
                MainCanvas.instance.requestFlush();
                break;
		    // Each fade runs all 10 steps inside one render call and flushes after every step, so
		    // the fade completes before render returns.
		    case 20:
				// the number of fade steps that we will do
				totalFadeSteps = 10;
				
				alpha = 0xFF000000;
				// The overlay's top byte goes 255, 230, 205 and on down to 30: 0xFF000000 >> 24 is
				// -1, and (-1 - 25) << 24 has a top byte of 230, because the minus binds before
				// the shift.
				for (int i = 0; i < totalFadeSteps; ++i) {
					// draw the scene
					drawBackground(g);
				
					// fill the rest of the tiles
					fillTiles(g, pixels, alpha);
		
		            MainCanvas.instance.flush();
		
					// lower the alpha value for the fade in
					alpha = (alpha >> 24) - 25 << 24;
				}
                // After the last step the overlay is dropped, and the next render in state 2 draws
                // the pages bare.
                state = 2;
                break;
		    case 22:
		        totalFadeSteps = 10;
				alpha = 0x00000000;
				
				// Only the tiles are drawn, with top bytes 0, 25, 50 and up to 225, each over what
				// g already holds; the scene is not redrawn between steps.
				for (count = 0; count < totalFadeSteps; ++count) {
					// fill the rest of the tiles
					fillTiles(g, pixels, alpha);
		            
		            MainCanvas.instance.flush();
		
					// bump up the alpha value for the fade out
					alpha = (alpha >> 24) + 25 << 24;
				}
				
				// the fade out is complete, stop the scene
				state = 6;
				break;
		    default:
		        break;
        }
        return false;
	}
	
    /**
     * Clears the buffer, paints each page whose 240-pixel span overlaps the camera, then the man,
     * then copies the buffer to g. Page k sits at screen X scroll[0] + 240k, so at most two pages
     * are drawn at once, and only one when scroll[0] equals a stop exactly.
     */
    private void drawBackground(Graphics g) {
        // Clears game.screenWidth by game.screenHeight of the buffer, not its fixed 240 by 273.
        offscreenGraphics.setColor(0x00000000);
        offscreenGraphics.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        
        // Page 0 shows while the camera X is greater than -240.
        if (scroll[0] > stops[1][0]) {
            // Centers the background vertically in the 273-pixel buffer: a 233-pixel-high image
            // gets Y 20.
            background.setPosition(scroll[0], (273 - background.getHeight()) >> 1);
            background.paint(offscreenGraphics);
            
            // The map is centered on the background and raised by 20 pixels.
            bgMaps[0].render(offscreenGraphics, 
                             background.getX() + ((background.getWidth() - bgMaps[0].mainLayer.getWidth()) >> 1), 
                             background.getY() + ((background.getHeight() - bgMaps[0].mainLayer.getHeight()) >> 1) - 20,
                             game.elapsed);
            // Levels up to game.bestLevel show frame 1 and later ones show frame 0. The fourth
            // level on each page uses backSprites with its own offsets.
            for (int i = 0; i < 4; ++i) {
                if (i != 3) {
                    if (i <= game.bestLevel) {
                        frontSprites[0].setFrame(1);
                    } else {
                        frontSprites[0].setFrame(0);
                    }
                    // Screen X is scroll[0] - positions[i][0], less 1 for front markers and 5 for
                    // the fourth; markers sit below the map layer, 12 pixels down for front and 10
                    // for back.
                    frontSprites[0].setPosition(scroll[0] - positions[i][0] - 1, bgMaps[0].getLayerY() + bgMaps[0].mainLayer.getHeight() + 12);
                    frontSprites[0].paint(offscreenGraphics);
                }
                else {
                    if (i <= game.bestLevel) {
                        backSprites[0].setFrame(1);
                    } else {
                        backSprites[0].setFrame(0);
                    }
                    backSprites[0].setPosition(scroll[0] - positions[i][0] - 5, bgMaps[0].getLayerY() + bgMaps[0].mainLayer.getHeight() + 10);
                    backSprites[0].paint(offscreenGraphics);
                }
            }
        }
        // Page 1 shows for camera X between -480 and 0, both ends excluded.
        if (scroll[0] < 0 & scroll[0] > stops[2][0]) {
            // scroll[0] - stops[1][0] is scroll[0] + 240, the page's screen X.
            background.setPosition(scroll[0] - stops[1][0], (273 - background.getHeight()) >> 1);
            background.paint(offscreenGraphics);
            
            bgMaps[1].render(offscreenGraphics, 
                             background.getX() + ((background.getWidth() - bgMaps[1].mainLayer.getWidth()) >> 1), 
                             background.getY() + ((background.getHeight() - bgMaps[1].mainLayer.getHeight()) >> 1) - 20,
                             game.elapsed);
            
            for (int i = 4; i < 8; ++i) {
                if (i != 7) {
                    if (i <= game.bestLevel) {
                        frontSprites[1].setFrame(1);
                    } else {
                        frontSprites[1].setFrame(0);
                    }
                    frontSprites[1].setPosition(scroll[0] - positions[i][0] - 1, bgMaps[1].getLayerY() + bgMaps[1].mainLayer.getHeight() + 12);
                    frontSprites[1].paint(offscreenGraphics);
                }
                else {
                    if (i <= game.bestLevel) {
                        backSprites[1].setFrame(1);
                    } else {
                        backSprites[1].setFrame(0);
                    }
                    backSprites[1].setPosition(scroll[0] - positions[i][0] - 5, bgMaps[1].getLayerY() + bgMaps[1].mainLayer.getHeight() + 10);
                    backSprites[1].paint(offscreenGraphics);
                }
            }
        }
        // Page 2 shows for camera X between -720 and -240, both ends excluded.
        if (scroll[0] < -240 & scroll[0] > stops[3][0]) {
            background.setPosition(scroll[0] - stops[2][0], (273 - background.getHeight()) >> 1);
            background.paint(offscreenGraphics);
            
            bgMaps[2].render(offscreenGraphics, 
                             background.getX() + ((background.getWidth() - bgMaps[2].mainLayer.getWidth()) >> 1), 
                             background.getY() + ((background.getHeight() - bgMaps[2].mainLayer.getHeight()) >> 1) - 20,
                             game.elapsed);
            
            for (int i = 8; i < 12; ++i) {
                if (i != 11) {
                    if (i <= game.bestLevel) {
                        frontSprites[2].setFrame(1);
                    } else {
                        frontSprites[2].setFrame(0);
                    }
                    frontSprites[2].setPosition(scroll[0] - positions[i][0] - 1, bgMaps[2].getLayerY() + bgMaps[2].mainLayer.getHeight() + 12);
                    frontSprites[2].paint(offscreenGraphics);
                }
                else {
                    if (i <= game.bestLevel) {
                        backSprites[2].setFrame(1);
                    } else {
                        backSprites[2].setFrame(0);
                    }
                    backSprites[2].setPosition(scroll[0] - positions[i][0] - 5, bgMaps[2].getLayerY() + bgMaps[2].mainLayer.getHeight() + 10);
                    backSprites[2].paint(offscreenGraphics);
                }
            }
        }
        // Page 3 shows once the camera X is below -480.
        if (scroll[0] < stops[2][0]) {
            background.setPosition(scroll[0] - stops[3][0], (273 - background.getHeight()) >> 1);
            background.paint(offscreenGraphics);
            
            bgMaps[3].render(offscreenGraphics, 
                             background.getX() + ((background.getWidth() - bgMaps[3].mainLayer.getWidth()) >> 1), 
                             background.getY() + ((background.getHeight() - bgMaps[3].mainLayer.getHeight()) >> 1) - 20,
                             game.elapsed);
            
            for (int i = 12; i < 16; ++i) {
                if (i != 15) {
                    if (i <= game.bestLevel) {
                        frontSprites[3].setFrame(1);
                    } else {
                        frontSprites[3].setFrame(0);
                    }
                    // The last page places its markers lower than the others: 17 pixels for front
                    // and 15 for back.
                    frontSprites[3].setPosition(scroll[0] - positions[i][0] - 1, bgMaps[3].getLayerY() + bgMaps[3].mainLayer.getHeight() + 17);
                    frontSprites[3].paint(offscreenGraphics);
                }
                else {
                    if (i <= game.bestLevel) {
                        backSprites[3].setFrame(1);
                    } else {
                        backSprites[3].setFrame(0);
                    }
                    backSprites[3].setPosition(scroll[0] - positions[i][0] - 5, bgMaps[3].getLayerY() + bgMaps[3].mainLayer.getHeight() + 15);
                    backSprites[3].paint(offscreenGraphics);
                }
            }
        }
        
        // Places the man at his screen X, scroll minus current, on the row below page 0's map
        // layer whichever page is shown.
        man.setAnchor(scroll[0] - current[0], bgMaps[0].getLayerY() + bgMaps[0].mainLayer.getHeight() + 10);
        
        man.paint(offscreenGraphics);
        
        // Copies the whole buffer to the screen at the game's offsets.
        g.drawImage(offscreen, this.game.offsetX, this.game.offsetY, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * pixels is one 16 by 16 tile whose entries are always all equal, refilled only when alpha
     * changes. The tiles cover game.screenWidth by game.screenHeight in 16-pixel steps.
     */
    private void fillTiles(Graphics g, int[] pixels, int alpha) {
        short width;
		short height;
		int i;
	    
		width = this.game.screenWidth;
		height = this.game.screenHeight;
		
		// backround
		if (pixels[0] != alpha) {
		    // A new array is all zero, so the first fade-out step with alpha 0 skips the fill.
		    i = pixels.length;
		    for (i--; i >= 0; i--)
		        pixels[i] = alpha;
		}

		// Tiles start at 0 and step by 16 while below the screen size, so the last tile overhangs
		// a size that is not a multiple of 16. For a 240 by 320 screen that is 15 by 20 drawRGB
		// calls.
		for (int y = 0; y < height; y += 16) {
			for (int x = 0; x < width; x += 16)
    			g.drawRGB(pixels, 0, 16, x, y, 16, 16, true);
		}
    }

    /**
     * Becomes true on the first tick in state 6, after the fade out.
     */
    public final boolean isFinished() {
        return done;
    }
    
    /**
     * Meaningful once isFinished is true: 5 for a chosen level, 2 for cancel.
     */
    public final byte getResult() {
        return nextState;
    }

    /**
     * Only codes 20 and 21 re-read game.volume; any other code is ignored.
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
    
    /**
     * Distance the man walks per tick toward to: the exact gap when it is 1 or 2, otherwise 3 with
     * the gap's sign. From -10 to -70 the gap is -60, so he takes 20 steps of -3.
     */
    private static short step(final int from, final int to) {
        int n = to - from;
        
        if (n == 0) {
            return 0;
        } else if (n == -1 | n == 1) {
            return (short) ((n > 0) ? 1 : -1);
        } else if (n == -2 | n == 2) {
            return (short) ((n > 0) ? 2 : -2);
        } else if (n > 0) {
            return 3;
        } else {
            return -3;
        }
    }
}
