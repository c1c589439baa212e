/*
 * Runs a four-mode overlay drawn on a shared Graphics. State 1 is an animated menu of four
 * entries, state 2 the credits (a static text sprite, then scrolling rows once setScrolling(true)
 * is called), state 3 a two-button dialog and state 4 a six-step volume slider. show() must come
 * first: it sets state, subState and the clip to restore, then applyLayout() positions the sprites
 * for that state. Each frame, handleKey() moves the cursor or volume, update() plays the menu
 * sheet's sequences and switches state after a choice, and paint() draws the current state.
 * Leaving a mode calls restoreFrame(), after which isClipActive() reports false.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SpriteSheet;

public final class MenuScreen {

    /**
     * Sheet for the menu body: sequence 0 plays on open, sequence 1 is the idle frame the entries
     * are drawn over, and sequence 2 plays after a choice before update() acts on it.
     */
    private SpriteSheet menuList;
    /**
     * The frame picked by cursor is drawn in slot 1, the selected slot; its frame count also sets
     * the wrap length for the neighbouring slots.
     */
    private SpriteSheet itemList;
    /**
     * Drawn in slots 0, 2 and 3 with the frames of the entries around the selected one.
     */
    private SpriteSheet cursorList;
    private Image background;
    /**
     * False until setScrolling(true); while false, the credits show txtSprite only.
     */
    private boolean scrolling;
    /**
     * First two credit rows, drawn above the version and description rows.
     */
    private String products[] = {"廠商：Example Studio", "名稱：豆腐人轟炸超人"};
    /**
     * One credit row each, starting at row products.length + 2; empty strings leave blank rows
     * between groups.
     */
    private String names[] = {"製作總監", "成員一", "", "企畫監製", "成員二", "", "專案、技術監製", "成員三", "", "視覺監製", "成員四", "", "主企劃", "成員五", "", "主程式", "成員六", "", "視覺製作群", "成員七", "成員八", "成員九", "成員十", "成員十一", "", "測試人員", "成員十二", "成員十三", "", "音樂", "成員十四", "", "行銷", "成員十五", "成員十六", "成員十七", "成員十八", "成員十九"};
    /**
     * Pixels the credits have moved up; grows by one per paint while scrolling.
     */
    private short scrollOffset;
    private Sprite msgSprite;
    private Sprite yesNoSprite;
    private Sprite volumeSprite;
    private Sprite volumeMarkSprite;
    private Sprite txtSprite;
    /**
     * Offset of each of the four entry slots from menuList's draw position, indexed by slot 0 to
     * 3.
     */
    private short menuOffsets[][] = {{-11, -22}, {9, -28}, {30, -3}, {35, 19}};
    /**
     * Set by fire or cancel in state 1; update() then plays sequence 2 and, at its last frame,
     * acts on pressedID (0 exit, 1 options, 2 credits, 3 close dialog).
     */
    private boolean pressSelect = false;
    private byte pressedID = 0;
    /**
     * Clip rectangle as x, y, width, height, filled by show() and reapplied by restoreFrame().
     */
    private short clip[] = new short[4];
    /**
     * Positions of the left and right dialog buttons relative to msgSprite.
     */
    private short dialogOffset[][] = {{18, 33}, {54, 33}};
    /**
     * Menu entry 0 to 3 in state 1; in state 3, 0 or 1 for the two buttons, read back through
     * getCursor().
     */
    private short cursor = 0;
    /**
     * Volume step 0 to 5; handleKey writes volume as volProgress * 20 in state 4.
     */
    private short volProgress = 0;
    /**
     * show() sets both to -1, and applyLayout() resets the scroll or menu animation only while
     * both are -1.
     */
    private short prevState0;
    private short prevState1;
    private boolean prevSelectPressed = false;
    private boolean prevSelectReleased = false;
    private Graphics g = null;
    private GameData gameData;
    /**
     * Calls since the last handled key; a key is acted on only once this passes frameSkip, so with
     * frameSkip 1 at most every second call.
     */
    private int nextFrame = 0;
    private short frameSkip = 1;
    /**
     * True from show() until restoreFrame(); reported by isClipActive().
     */
    private boolean isClip = false;
    private short state = 0;
    private short subState = 0;

    /**
     * The Graphics passed here is the one whose clip restoreFrame() resets, not the one given to
     * paint().
     */
    public MenuScreen(Graphics g, GameData gd) {
        this.g = g;
        gameData = gd;
        loadImages();
    }

    /**
     * Loads three sprite sheets and five images, then builds the credits gradient; an IOException
     * from any load skips all later loads, leaving those fields null.
     */
    private void loadImages() {
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/newsprite/interface_000"));
            menuList = new SpriteSheet(dis, "/newsprite/", false);
            dis = new DataInputStream(this.getClass().getResourceAsStream("/newsprite/interface_001"));
            itemList = new SpriteSheet(dis, "/newsprite/", false);
            dis = new DataInputStream(this.getClass().getResourceAsStream("/newsprite/interface_002"));
            cursorList = new SpriteSheet(dis, "/newsprite/", false);

            Image img = Image.createImage("/images/msg.png");
            msgSprite = new Sprite(img, img.getWidth(), img.getHeight());

            img = Image.createImage("/images/yesno.png");
            // Half width and half height give four frames in a 2x2 grid; paint() uses frames 0 to
            // 3 for the dialog buttons.
            yesNoSprite = new Sprite(img, img.getWidth() / 2, img.getHeight() / 2);

            img = Image.createImage("/images/volume.png");
            volumeSprite = new Sprite(img, img.getWidth(), img.getHeight());

            img = Image.createImage("/images/volume_mark.png");
            // Six frames across, one per volume step 0 to 5.
            volumeMarkSprite = new Sprite(img, img.getWidth() / 6, img.getHeight());

            img = Image.createImage("/images/txt.png");
            txtSprite = new Sprite(img, img.getWidth(), img.getHeight());

            // vertical gradient used behind the scrolling credits
            background = Image.createImage(gameData.screenWidth, gameData.screenHeight);
            Graphics bgg = background.getGraphics();
            // Bands 10 pixels tall fade from (162, 71, 16) at the top to (29, 14, 6) in the last
            // band; the loop includes y == screenHeight / 10, so the last band can reach past the image
            // edge and is clipped.
            for (int y = 0; y <= gameData.screenHeight / 10; y++) {
                // For a screenHeight of 320 the divisor is 32, so band 16 gets (162 - 66, 71 - 28,
                // 16 - 5) = (96, 43, 11) with integer division. A screenHeight under 10 makes the
                // divisor zero, and the ArithmeticException lands in the generic catch below.
                bgg.setColor((162 - (133 * y) / (gameData.screenHeight / 10)), (71 - (57 * y) / (gameData.screenHeight / 10)), (16 - (10 * y) / (gameData.screenHeight / 10)));
                bgg.fillRect(0, y * 10, gameData.screenWidth, 10);
            }
            System.gc();
        } catch (IOException e) {
            System.err.println("Failed loading images in InjectScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions sprites and resets fields for the current state and subState; show() and update()
     * set both before calling it.
     */
    private void applyLayout() {
        if (prevState0 == -1 && prevState1 == -1) {
            if (subState == 5) {
                // Paint places row k at screenHeight + k * fontHeight - scrollOffset, so starting at
                // screenHeight / 2 puts the first credit line mid-screen, e.g. y = 160 for a screenHeight of
                // 320.
                scrollOffset = (short) (gameData.screenHeight / 2);
            } else {
                // The sheet's bottom edge sits at y 273, and sequence 0 restarts the opening
                // animation that update() plays through.
                menuList.setAnchor(0, 273 - menuList.getHeight());
                menuList.setSequence(0);
            }
        }
        switch (state) {
            case 1: {
                // Fresh menu: the first entry is selected and no choice is pending, so update()
                // plays the opening sequence instead of the closing one.
                cursor = 0;
                pressSelect = false;
                break;
            }
            case 2: {
                // Centred in the same 240x273 area the other dialogs use; x and y are half the
                // spare width and height, via >> 1.
                txtSprite.setPosition((240 - txtSprite.getWidth()) >> 1, (273 - txtSprite.getHeight()) >> 1);
                break;
            }
            case 3: {
                // Starts on button 0; subStates 1 and 2 set the same frame and position, and other
                // subStates leave msgSprite as it was.
                cursor = 0;
                if (subState == 1) {
                    msgSprite.setFrame(0);
                    msgSprite.setPosition((240 - msgSprite.getWidth()) >> 1, (273 - msgSprite.getHeight()) >> 1);
                } else if (subState == 2) {
                    msgSprite.setFrame(0);
                    msgSprite.setPosition((240 - msgSprite.getWidth()) >> 1, (273 - msgSprite.getHeight()) >> 1);
                }
                break;
            }
            case 4: {
                if (subState == 4) {
                    volumeSprite.setPosition((240 - volumeSprite.getWidth()) >> 1, (273 - volumeSprite.getHeight()) >> 1);
                    // Integer division drops partial steps: volume 60 gives step 3, 50 gives 2,
                    // and the 40 written by the dialog gives 2.
                    volProgress = (short) (gameData.volume / 20);
                }
                break;
            }
        }
    }

    /**
     * Handles at most one key per throttle window for the current state and always returns false.
     * keys holds GameCanvas key bits and sk a key code compared with Constants values; direction
     * and fire bits are tested before sk, so a fire bit wins over a soft key in the same call. A
     * zero sk means no key and leaves nextFrame counting, so the next real key is taken at once.
     */
    public final boolean handleKey(int keys, int sk) {
        if (++nextFrame > frameSkip) {
            switch (state) {
                case 3: { // yes / no dialog
                    if (sk == 0) {
                        break;
                    }

                    if ((keys & GameCanvas.UP_PRESSED) != 0 || (keys & GameCanvas.DOWN_PRESSED) != 0) {
                        // up and down are ignored here
                    } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                        // With two buttons, left and right both just toggle between 0 and 1.
                        cursor++;
                        if (cursor > 1) {
                            cursor = 0;
                        }
                    } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                        cursor--;
                        if (cursor < 0) {
                            cursor = 1;
                        }
                    } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                        // Only subState 1 writes volume: 0 for cursor 0, otherwise 40. Other
                        // subStates simply close.
                        if (subState == 1) {
                            if (cursor == 0) {
                                gameData.volume = 0;
                            } else {
                                gameData.volume = 40;
                            }
                            // Id 21 is the one SplashScreen.selectStory answers by reapplying
                            // volume to its music.
                            MainCanvas.notifyScene(21);
                        }
                        restoreFrame();
                    } else if (sk == Constants.KEY_CONFIRM) {
                        // Confirm closes as button 0 and cancel as button 1, with no volume write,
                        // so getCursor() reports the choice.
                        cursor = 0;
                        restoreFrame();
                    } else if (sk == Constants.KEY_CANCEL) {
                        cursor = 1;
                        restoreFrame();
                    }

                    // Reset even when no branch matched, so any key press restarts the throttle.
                    nextFrame = 0;
                    break;
                }
                case 1: { // main menu
                    if (sk != 0) {
                        System.out.println("in  press key!!" + sk);

                        if ((keys & GameCanvas.UP_PRESSED) != 0 || (keys & GameCanvas.DOWN_PRESSED) != 0) {
                            // up and down are ignored here
                        } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                            // Wraps within 0 to 3: left from 0 gives 3, right from 3 gives 0.
                            cursor--;
                            if (cursor < 0) {
                                cursor = (short) 3;
                            }
                        } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                            cursor++;
                            if (cursor > 3) {
                                cursor = 0;
                            }
                        } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                            // Each branch sets pressedID to the cursor value; update() then plays
                            // the closing sequence before acting.
                            if (cursor == 0) {
                                pressedID = 0;
                                pressSelect = true;
                            } else if (cursor == 1) {
                                pressedID = 1;
                                pressSelect = true;
                            } else if (cursor == 2) {
                                pressedID = 2;
                                pressSelect = true;
                            } else if (cursor == 3) {
                                pressedID = 3;
                                pressSelect = true;
                            }
                        } else if (sk == Constants.KEY_CONFIRM) {
                        } else if (sk == Constants.KEY_CANCEL) {
                            // Cancel picks entry 0, the exit, while confirm is ignored in this
                            // state.
                            pressedID = 0;
                            pressSelect = true;
                        }
                        nextFrame = 0;
                    }
                    break;
                }
                case 2: { //credit
                    if (sk != 0) {
                        // any direction, fire or confirm closes the screen
                        if ((keys & GameCanvas.UP_PRESSED) != 0 || (keys & GameCanvas.DOWN_PRESSED) != 0
                                || (keys & GameCanvas.LEFT_PRESSED) != 0 || (keys & GameCanvas.RIGHT_PRESSED) != 0
                                || (keys & GameCanvas.FIRE_PRESSED) != 0 || sk == Constants.KEY_CONFIRM) {
                            // Cancel is not in the list above, so it leaves the credits open.
                            pressedID = 0;
                            restoreFrame();
                        }
                        nextFrame = 0;
                    }
                    break;
                }
                case 4: { // volume option
                    if (sk == 0) {
                        break;
                    }

                    if ((keys & GameCanvas.UP_PRESSED) != 0 || (keys & GameCanvas.DOWN_PRESSED) != 0) {
                        // up and down are ignored here
                    } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                        volProgress--;
                        if (volProgress < 0) {
                            volProgress = 0;
                        }
                        // Each step is 20, so volume stays between 0 and 100; step 3 stores 60.
                        gameData.volume = (short) (volProgress * 20);
                        MainCanvas.notifyScene(21);
                    } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                        volProgress++;
                        if (volProgress > 5) {
                            volProgress = 5;
                        }
                        gameData.volume = (short) (volProgress * 20);
                        MainCanvas.notifyScene(21);
                    } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                        gameData.volume = (short) (volProgress * 20);
                        // Fire writes volume again but notifies only on subState 4; confirm closes
                        // without another write.
                        if (subState == 4) {
                            MainCanvas.notifyScene(21);
                        }
                        restoreFrame();
                    } else if (sk == Constants.KEY_CONFIRM) {
                        restoreFrame();
                    }

                    nextFrame = 0;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Ends the current mode: reapplies the clip saved by show() to the constructor's Graphics and
     * clears isClip. state is left as it was.
     */
    private void restoreFrame() {
        isClip = false;
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Only state 1 animates here; the result is always false.
     */
    public final boolean update() {
        switch (state) {
            case 1: {
                if (pressSelect) {
                    // The first pass after a choice switches to the closing sequence 2; later
                    // passes step it until its last frame.
                    if (menuList.sequenceIndex != 2) {
                        menuList.setSequence(2);
                    } else {
                        // Acts once the sheet's cursor is at the last frame index of sequence 2.
                        // applyLayout() runs with prevState0 and prevState1 still -1 from show(),
                        // so it also resets scrollOffset or the menu sheet.
                        if (menuList.cursor == menuList.frameIndices.length - 1) {
                            switch (pressedID) {
                                case 0: //exit
                                    restoreFrame();
                                    break;
                                case 1: //option
                                    state = 4;
                                    subState = 4;
                                    applyLayout();
                                    break;
                                case 2: //credit
                                    state = 2;
                                    subState = 5;
                                    // The credits open on the static txtSprite until
                                    // setScrolling(true).
                                    scrolling = false;
                                    applyLayout();
                                    break;
                                case 3: //close ask
                                    state = 3;
                                    subState = 2;
                                    applyLayout();
                                    break;
                            }
                        } else {
                            menuList.update(30L);
                        }
                    }
                } else {
                    // Without a choice, only the opening sequence 0 is stepped; at its last frame
                    // the sheet moves to the idle sequence 1 and stays there.
                    if (menuList.sequenceIndex == 0) {
                        if (menuList.cursor == menuList.frameIndices.length - 1) {
                            menuList.setSequence(1);
                        } else {
                            menuList.update(30L);
                        }
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * Draws the current state, then always asks MainCanvas to flush, even for a state it does not
     * draw.
     */
    public final boolean paint(Graphics g) {
        switch (state) {
            case 1: {
                menuList.paint(g);

                // Entries are drawn only over the idle sequence 1. Slot 1 shows itemList at
                // cursor; slots 0, 2 and 3 show cursorList at cursor - 1, cursor + 1 and cursor +
                // 2, wrapped by L = itemList.frameIndices.length.
                if (menuList.sequenceIndex == 1) {
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            if (cursor - 1 >= 0) {
                                cursorList.setAnchor(menuList.getDrawX() + menuOffsets[i][0], menuList.getDrawY() + menuOffsets[i][1]);
                                cursorList.cursor = cursor - 1;
                                cursorList.paint(g);
                            } else {
                                cursorList.setAnchor(menuList.getDrawX() + menuOffsets[i][0], menuList.getDrawY() + menuOffsets[i][1]);
                                // Adding L before the modulo keeps the index non-negative: cursor
                                // 0 with L = 4 gives (0 - 1 + 4) % 4 = 3.
                                cursorList.cursor = (cursor - 1 + itemList.frameIndices.length) % itemList.frameIndices.length;
                                cursorList.paint(g);
                            }
                        } else if (i == 1) {
                            itemList.setAnchor(menuList.getDrawX() + menuOffsets[i][0], menuList.getDrawY() + menuOffsets[i][1]);
                            itemList.cursor = cursor;
                            itemList.paint(g);
                        } else {
                            if (cursor + i - 1 < itemList.frameIndices.length) {
                                cursorList.setAnchor(menuList.getDrawX() + menuOffsets[i][0], menuList.getDrawY() + menuOffsets[i][1]);
                                cursorList.cursor = cursor + i - 1;
                                cursorList.paint(g);
                            } else {
                                cursorList.setAnchor(menuList.getDrawX() + menuOffsets[i][0], menuList.getDrawY() + menuOffsets[i][1]);
                                // With L = 4 and cursor 3, slot 2 gets 4 % 4 = 0 and slot 3 gets 5
                                // % 4 = 1.
                                cursorList.cursor = (cursor + i - 1) % itemList.frameIndices.length;
                                cursorList.paint(g);
                            }
                        }
                    }
                }

                break;
            }
            case 2: { //credit
                if (scrolling) {
                    // Closes once scrollOffset reaches screenHeight + (products.length + names.length + 2)
                    // * font height, the rows drawn below.
                    if ((gameData.screenHeight + (products.length + names.length + 2) * g.getFont().getHeight() - scrollOffset) <= 0) {
                        // With names.length 38 the total is 42 rows, so for a screenHeight of 320
                        // and a 16-pixel font this fires once scrollOffset reaches 320 + 42 * 16 =
                        // 992, about 832 paints after the start at 160. The rows are still drawn
                        // for this frame.
                        restoreFrame();
                    }

                    // The gradient image is created at screen size, so it covers this black fill.
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, gameData.screenWidth, gameData.screenHeight);

                    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

                    g.setColor(255, 255, 255);

                    for (int i = 0; i < 2; i++) {
                        // Each row is top-anchored at screenHeight + row * fontHeight -
                        // scrollOffset and centred horizontally.
                        g.drawString(products[i], gameData.screenWidth / 2, gameData.screenHeight + i * g.getFont().getHeight() - scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }

                    // Rows 2 and 3 hold the MIDlet-Version and MIDlet-Description application
                    // properties.
                    g.drawString("版本：" + GameMIDlet.instance.getAppProperty("MIDlet-Version"), gameData.screenWidth / 2, gameData.screenHeight + 2 * g.getFont().getHeight() - scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(GameMIDlet.instance.getAppProperty("MIDlet-Description"), gameData.screenWidth / 2, gameData.screenHeight + 3 * g.getFont().getHeight() - scrollOffset, Graphics.TOP | Graphics.HCENTER);

                    for (int i = 2; i < products.length; i++) {
                        g.drawString(products[i], gameData.screenWidth / 2, gameData.screenHeight + (i + 1) * g.getFont().getHeight() - scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }

                    for (int i = 0; i < names.length; i++) {
                        // With scrollOffset 160, a screenHeight of 320 and a 16-pixel font,
                        // names[0] at row 4 is drawn at y = 320 + 64 - 160 = 224.
                        g.drawString(names[i], gameData.screenWidth / 2, gameData.screenHeight + (products.length + i + 2) * g.getFont().getHeight() - scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                    // One pixel per paint, so the scroll speed follows the paint rate.
                    scrollOffset++;
                } else {
                    txtSprite.paint(g);
                }
                break;
            }
            case 3: {
                msgSprite.paint(g);

                yesNoSprite.setPosition(msgSprite.getX() + dialogOffset[0][0], msgSprite.getY() + dialogOffset[0][1]);
                // Cursor 0 pairs frame 0 on the left with frame 3 on the right; cursor 1 pairs
                // frame 2 with frame 1.
                if (cursor == 0) {
                    yesNoSprite.setFrame(0);
                } else {
                    yesNoSprite.setFrame(2);
                }
                yesNoSprite.paint(g);

                yesNoSprite.setPosition(msgSprite.getX() + dialogOffset[1][0], msgSprite.getY() + dialogOffset[1][1]);
                if (cursor == 0) {
                    yesNoSprite.setFrame(3);
                } else {
                    yesNoSprite.setFrame(1);
                }
                yesNoSprite.paint(g);
                break;
            }
            case 4: {
                volumeSprite.paint(g);

                // Draws volProgress + 1 marks, so even volume 0 shows one; mark i uses frame i and
                // sits 36 pixels in, one pixel after the previous mark. For volProgress 2, frames
                // 0, 1 and 2 land at x offsets 36, 37 + w and 38 + 2w, where w is the mark width.
                if (volProgress + 1 > 0) {
                    for (int i = 0; i < volProgress + 1; i++) {
                        volumeMarkSprite.setPosition(volumeSprite.getX() + i * (volumeMarkSprite.getWidth() + 1) + 36, volumeSprite.getY() + 2);
                        volumeMarkSprite.setFrame(i);
                        volumeMarkSprite.paint(g);
                    }
                }
                break;
            }
        }

        MainCanvas.instance.requestFlush();
        return false;
    }

    /**
     * Opens a mode and must come before handleKey(), update() and paint() for it. cameraW and
     * cameraH are cast to short and kept as the clip to restore at 0, 0. state and subState are
     * set before applyLayout() because it branches on them.
     */
    public final void show(short state, short subState, int x, int y, int w, int h, int cameraW, int cameraH) {
        this.state = state;
        this.subState = subState;
        prevState0 = -1;
        prevState1 = -1;
        clip[0] = 0;
        clip[1] = 0;
        clip[2] = (short) cameraW;
        clip[3] = (short) cameraH;
        isClip = true;
        applyLayout();
    }

    /**
     * Switches the credits from txtSprite to the scrolling rows; scrollOffset keeps the value
     * applyLayout() gave it.
     */
    public final void setScrolling(boolean b) {
        scrolling = b;
    }

    public final int getSubState() {
        return subState;
    }

    /**
     * After the dialog closes, this holds the choice: 0 for confirm, 1 for cancel, or the button
     * fire was pressed on.
     */
    public final int getCursor() {
        return cursor;
    }

    public final boolean isClipActive() {
        return isClip;
    }
}
