/*
 * Runs a full-screen game canvas as a scene state machine, with input and timing kept in one
 * shared GameData. The constructor records screen size, centring offsets and volume, and the key
 * and touch callbacks write key codes into the same object. run() loops until finished: when no
 * scene exists it builds one from nextSceneId, otherwise it updates, ticks and renders the current
 * scene once per frame of about 33 ms. When the scene finishes, its result becomes the next scene
 * id; id 50 shuts the application down.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas
extends GameCanvas
implements Runnable {
    /**
     * The single GameData handed to every scene the loop builds. The input callbacks also write to
     * it, so scenes read input, screen size and frame timing from here.
     */
    private GameData state = null;
    /**
     * Assigned as the constructor's last step, so it stays null until construction has finished.
     */
    public static MainCanvas instance;
    /**
     * Static so that notifyScene can reach the active scene. While it is null, the next loop pass
     * builds the scene named by nextSceneId.
     */
    private static Scene currentScene = null;
    private boolean finished;
    /**
     * Counts logic updates toward a forced garbage collection.
     */
    private short gcCounter;
    private long frameStartTime;
    /**
     * Id of the scene to build the next time currentScene is null. The constructor sets it to 1,
     * so the splash scene comes first.
     */
    private byte nextSceneId = 0;
    /**
     * Set by requestFlush and cleared once the next render pass has flushed.
     */
    private boolean flushPending;

    public MainCanvas(Display d) {
        // Passing false keeps key events flowing, so keyPressed fires as well as the getKeyStates
        // polling in run.
        super(false);
        d.setCurrent(this);
        this.setFullScreenMode(true);
        this.gcCounter = 0;
        this.nextSceneId = 1;
        this.state = new GameData();
        this.state.volume = 40;
        this.getGraphics();
        this.finished = false;
        // screenWidth and screenHeight hold the screen size, cast to short.
        this.state.screenWidth = (short)this.getWidth();
        this.state.screenHeight = (short)this.getHeight();
        // For widths above 176, offsetX gets half the difference from 240; a width of 320 gives
        // 40.
        if (this.state.screenWidth > 176) {
            this.state.offsetX = (short)((this.state.screenWidth - 240) / 2);
        }
        // Heights from 196 to 219 give a negative offsetY (208 gives -65 / 2 = -32), and heights
        // above 273 a positive one (320 gives 23); heights from 220 to 273 leave offsetY unset.
        if (this.state.screenHeight > 195) {
            if (this.state.screenHeight < 220) {
                this.state.offsetY = (short)((this.state.screenHeight - 273) / 2);
            } else if (this.state.screenHeight > 273) {
                this.state.offsetY = (short)((this.state.screenHeight - 273) / 2);
            }
        }
        instance = this;
    }

    public final void keyPressed(int keyCode) {
        // Only the last code pressed before a logic update survives, because run clears keyAction
        // after each update.
        this.state.keyAction = keyCode;
    }

    protected final void pointerPressed(int x, int y) {
    }

    // Each touch area is {left, top, right, bottom} and maps to a key code.
    protected final void pointerReleased(int x, int y) {
        // The four areas are tested in order with inclusive bounds, and none of the tests is
        // exclusive. A point inside overlapping areas takes the code of the last match. A point
        // outside every area leaves keyAction as it was.
        if (x >= Constants.touchAreas[0][0] && x <= Constants.touchAreas[0][2] && y >= Constants.touchAreas[0][1] && y <= Constants.touchAreas[0][3]) {
            this.state.keyAction = Constants.softKeyLeft;
        }
        if (x >= Constants.touchAreas[1][0] && x <= Constants.touchAreas[1][2] && y >= Constants.touchAreas[1][1] && y <= Constants.touchAreas[1][3]) {
            this.state.keyAction = Constants.softKeyRight;
        }
        if (x >= Constants.touchAreas[2][0] && x <= Constants.touchAreas[2][2] && y >= Constants.touchAreas[2][1] && y <= Constants.touchAreas[2][3]) {
            this.state.keyAction = -8;
        }
        if (x >= Constants.touchAreas[3][0] && x <= Constants.touchAreas[3][2] && y >= Constants.touchAreas[3][1] && y <= Constants.touchAreas[3][3]) {
            this.state.keyAction = -9;
        }
    }

    protected final void pointerDragged(int x, int y) {
    }

    public final void run() {
        Graphics g = this.getGraphics();
        try {
            while (!this.finished) {
                if (currentScene == null) {
                    // An id with no case builds nothing, so the loop keeps passing and sleeping
                    // with no scene.
                    switch (this.nextSceneId) {
                        case 1: {
                            currentScene = new SplashScreen(this.state);
                            break;
                        }
                        case 2: {
                            TitleScreen titleScreen;
                            titleScreen = new TitleScreen(this.state);
                            currentScene = titleScreen;
                            titleScreen.selectStory(2);
                            break;
                        }
                        // Ids 3 and 6 to 10 all build a StoryScene and pass the scene id itself as
                        // the story number.
                        case 3: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(3);
                            break;
                        }
                        case 4: {
                            currentScene = new CharacterSelectScreen(g, this.state);
                            break;
                        }
                        case 5: {
                            currentScene = new GameScreen(g, this.state);
                            break;
                        }
                        case 6: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(6);
                            break;
                        }
                        case 7: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(7);
                            break;
                        }
                        case 8: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(8);
                            break;
                        }
                        case 9: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(9);
                            break;
                        }
                        case 10: {
                            StoryScene storyScene;
                            storyScene = new StoryScene(g, this.state);
                            currentScene = storyScene;
                            storyScene.selectStory(10);
                            break;
                        }
                        case 50: {
                            // Setting finished ends the loop after this pass. Exceptions from
                            // shutdown are printed and not rethrown.
                            this.finished = true;
                            try {
                                GameMIDlet.instance.destroyApp(true);
                                GameMIDlet.instance.notifyDestroyed();
                                GameMIDlet.instance = null;
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    this.frameStartTime = System.currentTimeMillis();
                    // Logic updates run once the counter passes frameSkip; rendering runs every frame.
                    if (this.state.frameCounter > Constants.frameSkip) {
                        this.state.keyState = this.getKeyStates();
                        currentScene.update();
                        // Clearing here means each press is handled by exactly one update. A press
                        // that arrives on a skipped frame waits for the next update.
                        this.state.keyAction = 0;
                        this.state.frameCounter = 0;
                        // The post-increment compares the old value, so collection runs on the
                        // 101st update after each reset.
                        if (this.gcCounter++ >= 100) {
                            System.gc();
                            this.gcCounter = 0;
                        }
                    }
                    this.state.frameCounter++;
                    currentScene.tick();
                    currentScene.render(g);
                    // A rendered frame reaches the screen only if a scene has called requestFlush;
                    // flush() is the way to push immediately instead.
                    if (this.flushPending) {
                        this.flushGraphics();
                        this.flushPending = false;
                    }
                    if (currentScene.isFinished()) {
                        // The finished scene's result chooses what gets built next. Collecting
                        // garbage right after dropping it lets its memory be reclaimed before the
                        // next scene allocates.
                        this.nextSceneId = currentScene.getResult();
                        currentScene = null;
                        System.gc();
                    }
                    // frameTime holds this frame's duration in milliseconds; a pass that only builds a
                    // scene leaves it unchanged.
                    this.state.frameTime = (int)(System.currentTimeMillis() - this.frameStartTime);
                }
                // elapsed never drops below 33 ms: a frameTime of 20 gives 33, and 50 gives 50.
                if (this.state.frameTime < 33) {
                    this.state.elapsed = 33L;
                } else {
                    this.state.elapsed = this.state.frameTime;
                }
                try {
                    // Pads each frame to 33 ms: a frameTime of 20 sleeps 13 ms, while 33 or more
                    // does not sleep.
                    if (33 - this.state.frameTime > 0) {
                        Thread.sleep(33 - this.state.frameTime);
                    }
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
        catch (Exception exception) {
            // This catch sits outside the while loop, so any exception thrown by a scene ends run
            // and stops the game loop for good.
            exception.printStackTrace();
        }
    }

    /**
     * Only marks the next render pass in run for flushing; nothing is drawn here.
     */
    public final void requestFlush() {
        this.flushPending = true;
    }

    /**
     * Flushes the off-screen buffer at once on the calling thread, without waiting for the loop.
     */
    public final void flush() {
        this.flushGraphics();
    }

    /**
     * Asks the active scene to select story 21; when no scene is active it does nothing. It
     * returns false in every case.
     */
    public static boolean notifyScene(int sceneId) {
        if (currentScene != null) {
            currentScene.selectStory(21);
        }
        return false;
    }
}
