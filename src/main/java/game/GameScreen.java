/*
 * Runs one stage of play on a 240x273 back buffer that is copied to the screen at the offsets held
 * in the shared GameData. The constructor loads the map, builds the player and spawns through
 * loadStage, then loads the HUD art and starts looping stage music. Each frame, update handles
 * keys, tick moves the world through updateRole, and render draws and also decides what follows an
 * overlay animation. screenState steps from 2 (init) to 3 (overlay), 4 (playing) and 7 (exit). The
 * next-screen code left in nextState is read through getResult once isFinished is true. Lives,
 * level, bestLevel and volume are read from the shared GameData and written back to it.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Box;
import unnamed.Door;
import unnamed.Glove;
import unnamed.ItemActor;
import unnamed.MapData;
import unnamed.MapManager;
import unnamed.Random;
import unnamed.Role;
import unnamed.RoleManager;
import unnamed.SoundPlayer;
import unnamed.SpriteSheet;

/**
 * A stage screen driven by the caller through update, tick and render. It hands control back
 * through isFinished and getResult.
 */
public final class GameScreen extends Scene {
    private Graphics screenGraphics = null;
    /**
     * Shared game data, the source of key state, level, lives, volume, elapsed time and screen
     * offsets. Lives, bestLevel and level are written back to it before the screen finishes.
     */
    private GameData state;
    private Scene screen = null;
    /**
     * The pause menu. While its clip is active it takes the keys and freezes the world in update,
     * tick and render.
     */
    private MenuScreen dialog;
    /**
     * Off-screen image that every world, HUD and overlay draw goes into before one drawImage
     * copies it to the real Graphics.
     */
    private Image buffer;
    private Graphics bufferGraphics;
    private Sprite upSprite;
    private SpriteSheet hudPanel;
    private SpriteSheet resultPanel;
    private Sprite itemNoIcon;
    /**
     * Icon of the skill the player holds, painted in the item slot in place of itemNoIcon. It is
     * set in updateRole and cleared whenever the skill is used or dropped.
     */
    private Sprite roleSprite;
    private Sprite energyBar;
    private Sprite bloodBar;
    private Sprite lifeIcon;
    private Sprite stageIndicator;
    /**
     * Animated centre overlay. At first it comes from interface_004, and updateRole replaces it
     * with the fail or clear animation when the stage ends.
     */
    private SpriteSheet overlayPanel;
    private Sprite barSprite;
    private MapManager stageMap;
    private RoleManager gameWorld;
    private SoundPlayer music;
    private Random random;
    /**
     * Screen phase. 2 is init, 3 is overlay animation, 4 is playing and 7 is exit, while 5 is only
     * listed in render as a no-op. The field starts at 0 but the constructor sets it to 2.
     */
    private byte screenState = 0;
    /**
     * Code handed back through getResult. The menu quit sets 2, and the end-of-stage branches in
     * render set 4, 6, 7, 8, 9 or 10.
     */
    private byte nextState = 0;

    public GameScreen(Graphics graphics, GameData gameData) {
        this.screenGraphics = graphics;
        state = gameData;

        // Clears the visible screen to black before the slow asset loading begins.
        graphics.setColor(0, 0, 0);  // Black background
        graphics.fillRect(0, 0, state.screenWidth, state.screenHeight);

        random = new Random();

        // Load map
        try {
            this.stageMap = new MapManager();
            System.out.println("   " + state.level + Constants.stageNames[state.level]);
            // The map file is picked by state.level through Constants.stageNames. A load exception
            // is only printed, and construction goes on.
            this.stageMap.loadMap(new MapData("/file/" + Constants.stageNames[state.level]));
        } catch (Exception ex) {
            System.out.println("地圖載入err!! ");
            ex.printStackTrace();
        }

        // loadStage has to follow the map load, because it reads stageMap's spawn list and tile
        // sizes.
        loadStage();
        // Puts the screen in init, so the first tick runs one world step and then starts the intro
        // overlay.
        screenState = 2;

        StringBuffer path = new StringBuffer();

        try {
            // The stage music file is named after the loaded map's mapName.
            music = new SoundPlayer("/sounds/" + stageMap.mapName, "audio/midi");

            // Load UI sprites
            path.append("/images/ing_up.png");
            Image upImage = Image.createImage(path.toString());
            // A single-frame sprite covering the whole image, painted first in renderStatus as the
            // top status bar.
            upSprite = new Sprite(upImage, upImage.getWidth(), upImage.getHeight());
            path.delete(0, path.length());

            // Load SpriteSheet interface files
            DataInputStream stream = new DataInputStream(
                    this.getClass().getResourceAsStream("/newsprite/interface_000"));
            // Every SpriteSheet here reads its layout from a data stream and takes its images from
            // the /newsprite/ folder.
            hudPanel = new SpriteSheet(stream, "/newsprite/", false);

            stream = new DataInputStream(
                    this.getClass().getResourceAsStream("/newsprite/interface_003"));
            resultPanel = new SpriteSheet(stream, "/newsprite/", false);

            System.out.println("111");

            stream = new DataInputStream(
                    this.getClass().getResourceAsStream("/newsprite/interface_004"));
            overlayPanel = new SpriteSheet(stream, "/newsprite/", false);

            System.out.println("111");

            // Load item sprites
            path.append("/images/itemNo_icon.png");
            Image itemNoImage = Image.createImage(path.toString());
            itemNoIcon = new Sprite(itemNoImage, itemNoImage.getWidth(), itemNoImage.getHeight());
            path.delete(0, path.length());
            // Fixed item-slot position. updateRole copies this spot to the held skill's icon.
            itemNoIcon.setPosition(108, 4);

            // Load energy bar sprite
            path.append("/images/ing_energy.png");
            Image energyImage = Image.createImage(path.toString());
            // The energy image holds five equal frames across, so frames 0 to 4 are valid for
            // setFrame.
            energyBar = new Sprite(energyImage, energyImage.getWidth() / 5, energyImage.getHeight());
            path.delete(0, path.length());

            // Load blood bar sprite
            path.append("/images/ing_blood.png");
            Image bloodImage = Image.createImage(path.toString());
            // Six blood frames. renderStatus passes hp unchanged, so hp must stay within 0 to 5 (a
            // negative value is mirrored by drawSprite).
            bloodBar = new Sprite(bloodImage, bloodImage.getWidth() / 6, bloodImage.getHeight());
            path.delete(0, path.length());

            // Load life icon sprite
            path.append("/images/ing_life.png");
            Image lifeImage = Image.createImage(path.toString());
            // Ten life frames, indexed by lives minus one.
            lifeIcon = new Sprite(lifeImage, lifeImage.getWidth() / 10, lifeImage.getHeight());
            path.delete(0, path.length());

            // Load stage indicator sprite
            path.append("/images/ing_stage.png");
            Image stageImage = Image.createImage(path.toString());
            // Four stage-digit frames. renderStatus shows level / 4 and level % 4, so levels 0 to
            // 15 fit.
            stageIndicator = new Sprite(stageImage, stageImage.getWidth() / 4, stageImage.getHeight());
            path.delete(0, path.length());

            // Load bar sprite
            path.append("/images/b_bar.png");
            Image barImage = Image.createImage(path.toString());
            // b_bar.png is a 47-column, 2-row frame grid.
            barSprite = new Sprite(barImage, barImage.getWidth() / 47, barImage.getHeight() / 2);
            path.delete(0, path.length());

            // Create back buffer
            buffer = Image.createImage(240, 273);
            // The pause menu and every render path draw through this Graphics.
            bufferGraphics = buffer.getGraphics();

            path.delete(0, path.length());
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Create the in-game menu
        dialog = new MenuScreen(bufferGraphics, state);

        // Stage music loops. updateRole later reloads the same player with a fail or clear tune
        // and turns looping off.
        music.setLooping(true);
        music.setVolume(state.volume);
        music.play(1);

        // With screenState at 2, advanceState leaves everything as it is.
        advanceState();
    }

    // Creates the player and places the map's enemies and guards
    private void loadStage() {
        // A fresh RoleManager per stage. It must be bound to the map with setBoard before any role
        // is created.
        gameWorld = new RoleManager();
        gameWorld.setBoard(stageMap);

        String roleSpriteId = "role1";

        // Create the player role
        Role player = null;
        try {
            // The player role is built from the sprite loaded under the id "role1" and is also
            // kept in the players vector.
            player = new Role(gameWorld.loadSprite(roleSpriteId));
            gameWorld.players.addElement(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // lives comes from state.lives here and is written back in tick's exit state, so the
        // value carries over to the next screen.
        gameWorld.player = player;
        gameWorld.player.lives = state.lives;

        // Add enemies and guards; entries are x, y, name triples
        Vector eventList = stageMap.monsterSpawns;
        if (eventList == null) {
            return;
        }

        // The step of 3 keeps the index on the start of each triple. A list whose length is not a
        // multiple of 3 would read past its end.
        for (int i = 0; i < eventList.size(); i += 3) {
            int x = ((Integer) eventList.elementAt(i)).intValue();
            int y = ((Integer) eventList.elementAt(i + 1)).intValue();
            String name = (String) eventList.elementAt(i + 2);

            // Check if it's a guard (mon10-16)
            if (name.equals("mon16") || name.equals("mon15") || name.equals("mon14")
                    || name.equals("mon13") || name.equals("mon12") || name.equals("mon11")
                    || name.equals("mon10")) {
                // The seven names mon10 to mon16 go to the guards list, which renderWorld gives
                // health gauges. Any other name becomes a plain enemy.
                gameWorld.addGuard(name);
                // lastGuard is the role addGuard just created. Tile coordinates become pixels:
                // tile x 3 with a tileWidth of 16 gives 48.
                gameWorld.lastGuard.setAttackX((short) (stageMap.tileWidth * x));
                gameWorld.lastGuard.setAttackY((short) (stageMap.tileHeight * y));
            } else {
                gameWorld.addEnemy(name);
                gameWorld.lastEnemy.setAttackX((short) (stageMap.tileWidth * x));
                gameWorld.lastEnemy.setAttackY((short) (stageMap.tileHeight * y));
            }
        }

        // The spawn list is emptied once it has been consumed, so later reads of
        // stageMap.monsterSpawns find no entries.
        eventList.removeAllElements();
    }

    /**
     * Applies per-state setup right after screenState changes. It is called from the constructor,
     * from tick's init case and from updateRole.
     */
    private void advanceState() {
        switch (screenState) {
            case 2:
                break;
            case 3:
                // Center the overlay animation
                overlayPanel.setAnchor((240 - overlayPanel.getWidth()) >> 1, (273 - overlayPanel.getHeight()) >> 1);
                break;
            default:
                break;
        }
    }

    /**
     * Handles one frame of input. Every return is false, so the result carries no meaning for the
     * caller.
     */
    public final boolean update() {
        // If the menu is open, it handles the keys
        if (dialog != null && dialog.isClipActive()) {
            // While the menu is open, keys go only to it and the world gets no input.
            dialog.handleKey(state.keyState, state.keyAction);
            if (!dialog.isClipActive()) {
                // 當選單收起來時，判斷是否為"離開遊戲"選項
                if (dialog.getSubState() == 2 && dialog.getCursor() == 1) {
                    // After tick's exit case finishes the screen, getResult reports the 2 set
                    // here.
                    screenState = 7;  // Transition to game over/exit
                    nextState = 2;
                }
            }
            return false;
        }

        // Input acts only while playing. Init, overlay and exit ignore keys.
        switch (screenState) {
            case 4:  // Playing state
                // Handle player input
                int keyState = state.keyState;
                int keyAction = state.keyAction;

                // Direction bits first, then the fire bit
                if ((keyState & GameCanvas.UP_PRESSED) != 0) {
                    // A dying player ignores movement. The subState written here (8 up, 2 down, 4
                    // left, 6 right) later chooses which neighbour the glove pushes.
                    if (!gameWorld.player.dying) {
                        gameWorld.phase = 1;
                        gameWorld.player.subState = 8;
                        gameWorld.player.setState((byte) 8, gameWorld.player.frameLimit);
                        // Walk action 1 is used for up, 0 for down and 2 for both sideways
                        // directions. Left and right differ only through setTurned.
                        gameWorld.player.changeWalkAction(1, false);
                    }
                } else if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
                    if (!gameWorld.player.dying) {
                        gameWorld.phase = 1;
                        gameWorld.player.subState = 2;
                        gameWorld.player.setState((byte) 2, gameWorld.player.frameLimit);
                        gameWorld.player.changeWalkAction(0, false);
                    }
                } else if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
                    if (!gameWorld.player.dying) {
                        gameWorld.phase = 1;
                        gameWorld.player.subState = 4;
                        gameWorld.player.setState((byte) 4, gameWorld.player.frameLimit);
                        gameWorld.player.changeWalkAction(2, false);
                        gameWorld.player.setTurned(false);
                    }
                } else if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                    if (!gameWorld.player.dying) {
                        gameWorld.phase = 1;
                        gameWorld.player.subState = 6;
                        gameWorld.player.setState((byte) 6, gameWorld.player.frameLimit);
                        gameWorld.player.changeWalkAction(2, false);
                        gameWorld.player.setTurned(true);
                    }
                } else if ((keyState & GameCanvas.FIRE_PRESSED) != 0) {
                    // Attack/jump state check
                    if (!gameWorld.player.dying && gameWorld.player.comboCount > 0) {
                        gameWorld.rebuildItemGrid();
                        // The cell under the centre of the player's attack box: an attack box at x
                        // 40 and width 16 gives a centre of 48, which toCol maps to a column.
                        int targetCol = stageMap.toCol(gameWorld.player.attackBox.x + (gameWorld.player.attackBox.width >> 1));
                        int targetRow = stageMap.toRow(gameWorld.player.attackBox.y + (gameWorld.player.attackBox.height >> 1));

                        // The jump starts only if no item sits in the player's own cell.
                        if (gameWorld.itemGrid[targetRow][targetCol] == null) {
                            gameWorld.player.changeJumpAction(0, false);
                        }
                    }
                } else if (keyAction == Constants.keyFire || keyAction == Canvas.KEY_NUM9) {
                    // Use the held skill
                    resultPanel.cursor = 1;
                    if (gameWorld.player.skill != null) {
                        // Glove: pushes the item next to the player in the direction given by
                        // subState. The four branches differ only in the neighbour offset, the
                        // probe shift and the axis used for the alignment test.
                        if (gameWorld.player.skill instanceof Glove) {
                            // Push the neighbouring item in the facing direction
                            gameWorld.rebuildItemGrid();
                            int targetCol = stageMap.toCol(gameWorld.player.attackBox.x + (gameWorld.player.attackBox.width >> 1));
                            int targetRow = stageMap.toRow(gameWorld.player.attackBox.y + (gameWorld.player.attackBox.height >> 1));

                            if (gameWorld.player.subState == 8) {
                                // Item above
                                if (targetRow - 1 >= 0) {
                                    if (gameWorld.itemGrid[targetRow - 1][targetCol] != null) {
                                        // Only items of kind 1 can be pushed.
                                        if (gameWorld.itemGrid[targetRow - 1][targetCol].kind == 1) {
                                            Box bounds = gameWorld.itemGrid[targetRow - 1][targetCol].bounds;
                                            // The attack box is probed 4 pixels toward the item,
                                            // so the push needs the player to be touching it.
                                            if (Box.overlaps(gameWorld.player.attackBox.x, gameWorld.player.attackBox.y - 4,
                                                    gameWorld.player.attackBox, bounds.x, bounds.y, bounds.width, bounds.height)) {
                                                // The player must line up with the item on the axis
                                                // across the push, within 5 pixels. A difference of
                                                // 4 passes and 6 does not.
                                                if (Math.abs(gameWorld.player.attackBox.x - bounds.x) <= 5) {
                                                    // An overlay tile must sit on that cell and must not
                                                    // be linked. Clearing it lets the item slide.
                                                    if (stageMap.overlayTiles[targetRow - 1][targetCol] != null
                                                            && !stageMap.overlayTiles[targetRow - 1][targetCol].linked) {
                                                        gameWorld.player.skill.start(gameWorld.player);
                                                        stageMap.overlayTiles[targetRow - 1][targetCol] = null;
                                                        // The item moves at speed 5 in the pushed direction.
                                                        // The map's pixel height (or width, for sideways
                                                        // pushes) is passed to setAction as the travel
                                                        // bound.
                                                        gameWorld.itemGrid[targetRow - 1][targetCol].maxSpeed = 5;
                                                        gameWorld.itemGrid[targetRow - 1][targetCol].setSpeed(5);
                                                        gameWorld.itemGrid[targetRow - 1][targetCol].setAction((byte) 8, stageMap.mapPixelHeight);
                                                        gameWorld.itemGrid[targetRow - 1][targetCol].setIdle(1);
                                                        // The skill is dropped only once isDone reports it
                                                        // used up, so a skill with uses left stays held. Its
                                                        // icon leaves the item slot with it.
                                                        if (gameWorld.player.skill.isDone()) {
                                                            gameWorld.player.skill = null;
                                                            roleSprite = null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (gameWorld.player.subState == 2) {
                                // Item below
                                if (targetRow + 1 < gameWorld.itemGrid.length) {
                                    if (gameWorld.itemGrid[targetRow + 1][targetCol] != null) {
                                        if (gameWorld.itemGrid[targetRow + 1][targetCol].kind == 1) {
                                            Box bounds = gameWorld.itemGrid[targetRow + 1][targetCol].bounds;
                                            if (Box.overlaps(gameWorld.player.attackBox.x, gameWorld.player.attackBox.y + 4,
                                                    gameWorld.player.attackBox, bounds.x, bounds.y, bounds.width, bounds.height)) {
                                                if (Math.abs(gameWorld.player.attackBox.x - bounds.x) <= 5) {
                                                    if (stageMap.overlayTiles[targetRow + 1][targetCol] != null
                                                            && !stageMap.overlayTiles[targetRow + 1][targetCol].linked) {
                                                        gameWorld.player.skill.start(gameWorld.player);
                                                        stageMap.overlayTiles[targetRow + 1][targetCol] = null;
                                                        gameWorld.itemGrid[targetRow + 1][targetCol].maxSpeed = 5;
                                                        gameWorld.itemGrid[targetRow + 1][targetCol].setSpeed(5);
                                                        gameWorld.itemGrid[targetRow + 1][targetCol].setAction((byte) 2, stageMap.mapPixelHeight);
                                                        gameWorld.itemGrid[targetRow + 1][targetCol].setIdle(1);
                                                        if (gameWorld.player.skill.isDone()) {
                                                            gameWorld.player.skill = null;
                                                            roleSprite = null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (gameWorld.player.subState == 4) {
                                // Item to the left
                                if (targetCol - 1 >= 0) {
                                    if (gameWorld.itemGrid[targetRow][targetCol - 1] != null) {
                                        if (gameWorld.itemGrid[targetRow][targetCol - 1].kind == 1) {
                                            Box bounds = gameWorld.itemGrid[targetRow][targetCol - 1].bounds;
                                            if (Box.overlaps(gameWorld.player.attackBox.x - 4, gameWorld.player.attackBox.y,
                                                    gameWorld.player.attackBox, bounds.x, bounds.y, bounds.width, bounds.height)) {
                                                if (Math.abs(gameWorld.player.attackBox.y - bounds.y) <= 5) {
                                                    if (stageMap.overlayTiles[targetRow][targetCol - 1] != null
                                                            && !stageMap.overlayTiles[targetRow][targetCol - 1].linked) {
                                                        gameWorld.player.skill.start(gameWorld.player);
                                                        stageMap.overlayTiles[targetRow][targetCol - 1] = null;
                                                        gameWorld.itemGrid[targetRow][targetCol - 1].maxSpeed = 5;
                                                        gameWorld.itemGrid[targetRow][targetCol - 1].setSpeed(5);
                                                        gameWorld.itemGrid[targetRow][targetCol - 1].setAction((byte) 4, stageMap.mapPixelWidth);
                                                        gameWorld.itemGrid[targetRow][targetCol - 1].setIdle(1);
                                                        if (gameWorld.player.skill.isDone()) {
                                                            gameWorld.player.skill = null;
                                                            roleSprite = null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (gameWorld.player.subState == 6) {
                                // Item to the right
                                if (targetCol + 1 < gameWorld.itemGrid[0].length) {
                                    if (gameWorld.itemGrid[targetRow][targetCol + 1] != null) {
                                        if (gameWorld.itemGrid[targetRow][targetCol + 1].kind == 1) {
                                            Box bounds = gameWorld.itemGrid[targetRow][targetCol + 1].bounds;
                                            if (Box.overlaps(gameWorld.player.attackBox.x + 4, gameWorld.player.attackBox.y,
                                                    gameWorld.player.attackBox, bounds.x, bounds.y, bounds.width, bounds.height)) {
                                                if (Math.abs(gameWorld.player.attackBox.y - bounds.y) <= 5) {
                                                    if (stageMap.overlayTiles[targetRow][targetCol + 1] != null
                                                            && !stageMap.overlayTiles[targetRow][targetCol + 1].linked) {
                                                        gameWorld.player.skill.start(gameWorld.player);
                                                        stageMap.overlayTiles[targetRow][targetCol + 1] = null;
                                                        gameWorld.itemGrid[targetRow][targetCol + 1].maxSpeed = 5;
                                                        gameWorld.itemGrid[targetRow][targetCol + 1].setSpeed(5);
                                                        gameWorld.itemGrid[targetRow][targetCol + 1].setAction((byte) 6, stageMap.mapPixelWidth);
                                                        gameWorld.itemGrid[targetRow][targetCol + 1].setIdle(1);
                                                        if (gameWorld.player.skill.isDone()) {
                                                            gameWorld.player.skill = null;
                                                            roleSprite = null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (gameWorld.player.skill instanceof ItemActor) {
                            // An ItemActor skill is applied through updateSkill, and its icon is
                            // cleared at once.
                            gameWorld.player.updateSkill();
                            roleSprite = null;
                        } else if (gameWorld.player.skill instanceof Door) {
                            // A Door skill first sets animSpeed to 1 and exp to 0 and deactivates
                            // the player, then runs updateSkill.
                            gameWorld.player.animSpeed = 1;
                            gameWorld.player.exp = 0;
                            gameWorld.player.active = false;
                            gameWorld.player.updateSkill();
                            roleSprite = null;
                        }
                    }
                } else if (keyAction == Constants.keyMenu) {
                    // Open the pause menu
                    if (dialog != null) {
                        // Opens the pause menu over the whole screen. From then on update, tick
                        // and render all send their work to the menu.
                        dialog.show((short) 1, (short) 0, -1, -1, 0, 0, state.screenWidth, state.screenHeight);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Advances one simulation frame. It returns false in every case, and the screen reports
     * completion through the finished flag.
     */
    public final boolean tick() {
        if (dialog != null && dialog.isClipActive()) {
            // While the menu is open only the menu animates, so world timers and the stage outcome
            // stay frozen.
            dialog.update();
            if (gameWorld.player != null) {
                // no per-role work while the menu is open
            }
            return false;
        }

        switch (screenState) {
            case 2:  // Init
                // Init runs one world step, so the map scroll and roles are placed before the
                // intro overlay is drawn over them.
                updateRole();
                screenState = 3;  // Overlay animation
                advanceState();
                break;

            case 3:  // Overlay animation
                // The overlay state does no simulation. render advances the animation and moves
                // screenState on.
                break;

            case 4:  // Playing
                updateRole();
                break;

            case 7:  // Exit
                if (music != null) {
                    music.stop();
                }
                // Writes the remaining lives back to GameData, so the next stage's loadStage
                // starts with them.
                state.lives = gameWorld.player.lives;
                // isFinished reports true from here on. The caller then reads getResult.
                finished = true;
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * One world step. It removes finished objects, scrolls to the player, updates every role,
     * refreshes the skill icon, then checks the stage outcome.
     */
    private void updateRole() {
        // Done objects are removed before the update, so this step skips roles or items that have
        // already ended.
        stageMap.removeDone(gameWorld);

        // The view scroll follows the top-left of the player's attack box.
        stageMap.scrollX(gameWorld.player.attackBox.x);
        stageMap.scrollY(gameWorld.player.attackBox.y);

        try {
            // If this throws, the message is printed and the outcome checks below still run on the
            // old gameWorld.stage.
            boolean canScroll = gameWorld.update(stageMap, screenGraphics, random, state.elapsed);
            if (canScroll && gameWorld.player.skill != null) {
                if (gameWorld.player.skill.sprite != null) {
                    // The held skill's sprite becomes the item-slot icon and is placed where
                    // itemNoIcon sits.
                    roleSprite = gameWorld.player.skill.sprite;
                    roleSprite.setPosition(itemNoIcon.getX(), itemNoIcon.getY());
                }
            }
        } catch (Exception ex) {
            System.out.println("Err @GGame>nextFrameRole!!");
        }

        // Stage failed
        if (gameWorld.stage == 1 || gameWorld.stage == 3) {
            // Load result UI
            try {
                DataInputStream stream = new DataInputStream(
                        this.getClass().getResourceAsStream("/newsprite/interface_006"));
                overlayPanel = new SpriteSheet(stream, "/newsprite/", false);
                // The same SoundPlayer is reloaded with the fail tune, and looping is switched
                // off, so the tune is not repeated.
                music.load("/sounds/fail.mid", "audio/midi");
                music.setLooping(false);
                music.setVolume(state.volume);
                music.play(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Switching to the overlay state stops further updateRole calls from tick, so this
            // outcome is handled once.
            screenState = 3;
            advanceState();
        } else if (gameWorld.stage == 2) {
            // Load success UI
            try {
                DataInputStream stream = new DataInputStream(
                        this.getClass().getResourceAsStream("/newsprite/interface_005"));
                // Stage 2 loads the clear overlay and tune, after which render's overlay case
                // applies the level progress.
                overlayPanel = new SpriteSheet(stream, "/newsprite/", false);
                music.load("/sounds/clear.mid", "audio/midi");
                music.setLooping(false);
                music.setVolume(state.volume);
                music.play(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenState = 3;
            advanceState();
        }
    }

    /**
     * Draws one frame. The overlay case also changes game state, including the save and the level
     * step, so the order of calls between tick and render matters.
     */
    public final boolean render(Graphics graphics) {
        if (dialog != null && dialog.isClipActive()) {
            // renderWorld already copies the buffer to the screen once. The menu is then painted
            // into the buffer and copied again, so it shows over the world.
            renderWorld(graphics);
            dialog.paint(bufferGraphics);
            graphics.drawImage(buffer, state.offsetX, state.offsetY, Graphics.TOP | Graphics.LEFT);
            return false;
        }

        switch (screenState) {
            case 2:
            case 5:
                break;

            case 3:  // Overlay animation
                try {
                    // The overlay is drawn over a still map and HUD, because tick runs no world
                    // step in this state.
                    stageMap.paint(bufferGraphics, gameWorld.sortedSprites, gameWorld.sortedItems,
                            gameWorld.sortedEffects, state.elapsed, gameWorld.transition);
                } catch (Exception ex) {
                    System.out.println(ex + " Err GGame > gamePaintImg_Show !");
                }

                renderStatus(bufferGraphics);
                renderHud(bufferGraphics);

                overlayPanel.paint(bufferGraphics);

                // The overlay animation advances until its cursor reaches the last index of
                // frameIndices, and then it holds there.
                if (overlayPanel.cursor != overlayPanel.frameIndices.length - 1) {
                    overlayPanel.update(state.elapsed);
                }

                graphics.drawImage(buffer, state.offsetX, state.offsetY, Graphics.TOP | Graphics.LEFT);

                MainCanvas.instance.flush();

                // The check comes after the update, so the outcome is acted on in the same call in
                // which the cursor first reaches the last index.
                if (overlayPanel.cursor == overlayPanel.frameIndices.length - 1) {
                    // Overlay animation finished: act on the stage outcome
                    if (gameWorld.stage == 1) {
                        // Failure with stage 1 ends the screen with next code 4.
                        screenState = 7;  // Goto exit
                        nextState = 4;
                    } else if (gameWorld.stage == 2) {
                        // Level progression and save game
                        if ((state.level + 1) % 4 == 0) {
                            if (state.level == 3) {
                                nextState = 7;
                            } else if (state.level == 7) {
                                nextState = 8;
                            } else if (state.level == 11) {
                                nextState = 9;
                            } else {
                                nextState = 10;
                            }
                        } else {
                            nextState = 4;
                        }
                        // bestLevel is clamped to 0..15 and only ever raised, e.g. clearing level
                        // 5 makes it at least 6.
                        int nextLevel = state.level + 1;
                        if (nextLevel > 15) {
                            state.bestLevel = 15;
                        } else if (nextLevel < 0) {
                            state.bestLevel = 0;
                        } else if (state.bestLevel < nextLevel) {
                            state.bestLevel = (byte) nextLevel;
                        }
                        // Saves before setLevel, so the stored record is the raised bestLevel,
                        // written while level still names the stage just cleared.
                        state.save();
                        state.setLevel(state.level + 1);
                        screenState = 7;
                    } else if (gameWorld.stage == 3) {
                        // stage 3 also ends the screen, but with next code 6.
                        screenState = 7;
                        nextState = 6;
                    } else {
                        // No end state (the intro overlay) returns to play.
                        screenState = 4;
                    }
                }
                break;

            case 4:  // Playing
                renderWorld(graphics);
                break;

            case 7:  // Exit
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Paints the map, guard gauges, status and HUD into the buffer, copies it to the screen and
     * asks MainCanvas to flush.
     */
    private void renderWorld(Graphics graphics) {
        try {
            stageMap.paint(bufferGraphics, gameWorld.sortedSprites, gameWorld.sortedItems,
                    gameWorld.sortedEffects, state.elapsed, gameWorld.transition);
        } catch (Exception ex) {
            System.out.println(ex + " Err GGame > gamePaintImg_Show !");
        }

        // Draw guard gauges if any
        if (gameWorld.guards.size() != 0) {
            for (int i = 0; i < gameWorld.guards.size(); i++) {
                // lastGuard is reused as the loop variable, so after a render it refers to the
                // last guard in the list, not the last one added.
                gameWorld.lastGuard = (Role) gameWorld.guards.elementAt(i);
                // In Java, - binds tighter than >>, so x is posX - ((54 - width) >> 1): a guard 24
                // wide gives posX - 15. The gauge sits four sprite heights above posY.
                renderGauge(gameWorld.lastGuard.name, bufferGraphics,
                        gameWorld.lastGuard.posX - (54 - gameWorld.lastGuard.sprite.getWidth() >> 1),
                        gameWorld.lastGuard.posY - (gameWorld.lastGuard.sprite.getHeight() << 2),
                        gameWorld.lastGuard.hp, gameWorld.lastGuard.maxHp);
            }
        }

        renderStatus(bufferGraphics);
        renderHud(bufferGraphics);

        graphics.drawImage(buffer, state.offsetX, state.offsetY, Graphics.TOP | Graphics.LEFT);

        MainCanvas.instance.requestFlush();
    }

    // Draws the bottom HUD panels
    private void renderHud(Graphics graphics) {
        // The HUD panel is anchored bottom-left of the frame and always shows sequence 0.
        hudPanel.setAnchor(0, 273 - hudPanel.getHeight());
        hudPanel.setSequence(0);
        hudPanel.paint(graphics);

        // The result panel is anchored bottom-right: a panel 60 wide starts at x 180.
        resultPanel.setAnchor(240 - resultPanel.getWidth(), 273 - resultPanel.getHeight());
        resultPanel.paint(graphics);

        // Resets the cursor the skill key set, so its nonzero value lasts only until this paint.
        if (resultPanel.cursor != 0) {
            resultPanel.cursor = 0;
        }
    }

    // Render status bars, life icons, stage indicators
    private void renderStatus(Graphics graphics) {
        upSprite.paint(graphics);

        // The item slot shows the held skill's icon, or the empty-slot icon when there is none.
        if (roleSprite == null) {
            itemNoIcon.paint(graphics);
        } else {
            roleSprite.paint(graphics);
        }

        // Frames are 0-based. life and energy values start at 1 and hitLevel at 2, so they are
        // shifted down. bloodBar uses hp as is. Sprite.setFrame throws if a value is past the
        // frame count.
        drawSprite(graphics, lifeIcon, gameWorld.player.lives - 1, 62, 15);
        drawSprite(graphics, bloodBar, gameWorld.player.hp, 77, 10);
        drawSprite(graphics, energyBar, gameWorld.player.comboMax - 1, 143, 4);
        drawSprite(graphics, energyBar, gameWorld.player.hitLevel - 2, 165, 4);
        drawSprite(graphics, energyBar, gameWorld.player.attackGroup - 1, 187, 4);

        // Stage indicator
        stageIndicator.setFrame(state.level / 4);
        stageIndicator.setPosition(65, 3);
        stageIndicator.paint(graphics);

        stageIndicator.setFrame(state.level % 4);
        stageIndicator.setPosition(78, 3);
        stageIndicator.paint(graphics);
    }

    // Render a health gauge scaled to value / max
    private void renderGauge(String name, Graphics graphics, int x, int y, int value, int max) {
        int offset = 45;  // number of segments

        // Shorter gauges for some enemy types
        if (name.equals("man_206")) {
            // Shorter gauges for these two names: 35 or 25 segments instead of 45.
            offset = 35;
        } else if (name.equals("man_207")) {
            offset = 25;
        }

        // Filled segment count, truncated toward zero: value 30 of max 60 over 45 segments gives
        // 22.5, so 22. A value above max fills every segment. A max of 0 turns the division into
        // Infinity or NaN, and the int-then-byte cast gives -1 or 0, so nothing shows filled.
        byte i = (byte) ((int) ((float) value / (float) max * (float) offset));

        // Draw start cap
        barSprite.setFrame(0);
        // Shorter gauges are shifted right by half the missing width and down by twice it, because
        // - binds tighter than <<. With 35 segments the gauge moves 5 right and 20 down.
        barSprite.setPosition(x + (45 - offset) / 2, y + (45 - offset << 1));
        barSprite.paint(graphics);

        // Draw filled bar segments
        for (int j = 0; j < offset; j++) {
            if (j < i) {
                // Filled segments use top-row frames 1 to 45. Empty ones use bottom-row frames 48
                // to 92 of the 47-column grid.
                barSprite.setFrame(j + 1);
            } else {
                barSprite.setFrame(j + 48);
            }
            barSprite.setPosition(barSprite.getX() + barSprite.getWidth(), y + (45 - offset << 1));
            barSprite.paint(graphics);
        }

        // Draw end cap
        barSprite.setFrame(46);
        barSprite.setPosition(barSprite.getX() + barSprite.getWidth(), y + (45 - offset << 1));
        barSprite.paint(graphics);
    }

    /**
     * True only after tick has passed through the exit state.
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * The next-screen code. It stays 0 unless the menu quit or an overlay outcome set it.
     */
    public final byte getResult() {
        return nextState;
    }

    public final void selectStory(int action) {
        // Actions other than 20 and 21 are ignored.
        switch (action) {
            case 20:
            // Both actions reapply the volume from state.volume.
            case 21:
                music.setVolume(state.volume);
                break;
        }
    }

    // Draw a Sprite with position and frame
    private static void drawSprite(Graphics graphics, Sprite sprite, int frame, int x, int y) {
        if (frame < 0) {
            frame = -frame;
        }
        sprite.setPosition(x, y);
        sprite.setFrame(frame);
        sprite.paint(graphics);
    }
}
