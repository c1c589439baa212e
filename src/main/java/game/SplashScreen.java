/*
 * Runs the start-up sequence as a Scene: a sound on/off prompt (state 24), a logo animation
 * revealed from white (20), a 1.5-second hold (2), a fade to white (22) and a finish step (6).
 * update() reads keys only while the prompt shows and starts the music. render() draws and
 * advances states 20, 22 and 24, and tick() handles states 2 and 6, so both must keep being called
 * in turn. When state 6 is handled, the music stops, isFinished() turns true and getResult()
 * returns 2.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SoundPlayer;

public final class SplashScreen extends Scene {

    private SoundPlayer music;
    private Scene game = null;
    private GameData gameState = null;
    private Sprite warningSprite;
    private Sprite ynSprite;
    private Sprite logoSprite;
    private boolean musicDone = false;
    /**
     * One 16x16 tile of ARGB pixels, reused by fadeBackground().
     */
    private int[] fadePixels;
    private byte state = 0;
    private byte nextState = 0;
    private boolean soundOn = true;
    /**
     * Counts update() calls; keys are read only when it passes frameLimit, so every second call
     * with frameLimit 1.
     */
    private byte frameTick = 0;
    private byte frameLimit = 1;

    public SplashScreen(GameData gs) {
        gameState = gs;
        fadePixels = new int[256];
        state = 24;
        try {
            music = new SoundPlayer("/sounds/logo.mid", "audio/midi");
            Image img = Image.createImage("/images/logo.png");
            // 17 frames across, one per pass of the logo loop in render().
            logoSprite = new Sprite(img, img.getWidth() / 17, img.getHeight());
            img = Image.createImage("/images/wav_warning.png");
            warningSprite = new Sprite(img, img.getWidth(), img.getHeight());
            img = Image.createImage("/images/wav_yn.png");
            // Four frames stacked; the prompt shows frames 1 and 2 for sound on, and 0 and 3 for
            // off.
            ynSprite = new Sprite(img, img.getWidth(), img.getHeight() / 4);
        } catch (IOException e) {
            System.err.println("Failed loading images! 1");
        }

        // Centred in a 240x273 area, shifted by offsetX and offsetY.
        logoSprite.setPosition(gameState.offsetX + (240 - logoSprite.getWidth()) / 2, gameState.offsetY + (273 - logoSprite.getHeight()) / 2);
        warningSprite.setPosition(gameState.offsetX + (240 - warningSprite.getWidth()) / 2, gameState.offsetY + (273 - warningSprite.getHeight()) / 2);
    }

    public final boolean update() {
        if (++frameTick > frameLimit) {
            frameTick = 0;

            switch (state) {
                case 24:
                    int keys = gameState.keyState;
                    int action = gameState.keyAction;

                    // Up or down leave the choice unchanged; left selects sound on and right sound
                    // off, and fire or confirm starts the logo with that choice.
                    if ((keys & GameCanvas.UP_PRESSED) != 0 || (keys & GameCanvas.DOWN_PRESSED) != 0) {
                        break;
                    } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                        soundOn = true;
                    } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                        soundOn = false;
                    } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                        startMusic();
                    } else if (action == Constants.KEY_CONFIRM) {
                        startMusic();
                    }
                    break;
            }
        }
        return false;
    }

    public final boolean tick() {
        if (state == 2) {
            try {
                // Blocks the calling thread for 1.5 seconds with the last logo frame on screen; an
                // interrupt just ends the wait early.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

            state = 22;
        } else if (state == 6) {
            nextState = 2;
            musicDone = true;
            // Stops the music whether or not it has finished; isFinished() and getResult() now
            // report the end.
            music.stop();
        }
        return false;
    }

    public final boolean render(Graphics g) {
        switch (state) {
            case 20: {
                // Alpha starts at 0xFF and each pass drops it by 15 through sign-extending shifts:
                // 0xFFFFFFFF >> 24 is -1, minus 15 gives -16, and shifting back and adding
                // 0x00FFFFFF gives 0xF0FFFFFF. The 17 frames get alpha 255 down to 15, so the
                // white overlay thins and the logo appears.
                int b = 0xFFFFFFFF;

                for (int i = 0; i < 17; i++) {
                    g.setColor(250, 250, 250);
                    g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                    // draw the image
                    logoSprite.paint(g);
                    logoSprite.nextFrame();
                    // fade
                    fadeBackground(g, fadePixels, b);
                    // The whole animation runs inside one render() call, flushing each frame.
                    MainCanvas.instance.flush();
                    b = b >> 24;
                    b = b - 15;
                    b = b << 24;
                    b = b + 0x00FFFFFF;
                }
                state = 2;
                break;
            }
            case 22: {
                // Alpha goes 0, 25, ..., 225 over 10 passes; overlays are not cleared between
                // passes, so the white builds up over the logo.
                int b = 0x00FFFFFF;

                for (int i = 0; i < 10; i++) {
                    fadeBackground(g, fadePixels, b);
                    MainCanvas.instance.flush();
                    b = b >> 24;
                    b = b + 25;
                    b = b << 24;
                    b = b + 0x00FFFFFF;
                }
                state = 6;
                break;
            }
            case 24: {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

                warningSprite.paint(g);

                if (soundOn) {
                    ynSprite.setFrame(1);
                    ynSprite.setPosition(warningSprite.getX() + 85, warningSprite.getY() + 30);
                    ynSprite.paint(g);

                    ynSprite.setFrame(2);
                    ynSprite.setPosition(warningSprite.getX() + 107, warningSprite.getY() + 30);
                    ynSprite.paint(g);
                } else {
                    ynSprite.setFrame(0);
                    ynSprite.setPosition(warningSprite.getX() + 85, warningSprite.getY() + 30);
                    ynSprite.paint(g);

                    ynSprite.setFrame(3);
                    ynSprite.setPosition(warningSprite.getX() + 107, warningSprite.getY() + 30);
                    ynSprite.paint(g);
                }
                MainCanvas.instance.flush();
                break;
            }
        }
        return false;
    }

    /**
     * With sound off, volume is set to 0 instead of playing, so later volume updates stay silent.
     */
    private void startMusic() {
        if (soundOn) {
            // Plays once, without looping, at the stored volume.
            music.setLooping(false);
            music.setVolume(gameState.volume);
            music.play(1);
        } else {
            gameState.volume = 0;
        }
        state = 20;
    }

    /**
     * Covers gameState.screenWidth x gameState.screenHeight with 16x16 tiles of a single ARGB colour; tiles at
     * the edge are clipped.
     */
    private void fadeBackground(Graphics g, int pixels[], int alpha) {
        short bw, bh;
        bw = gameState.screenWidth;
        bh = gameState.screenHeight;

        // Refills the tile only when the colour has changed, checked through its first pixel.
        if (pixels[0] != alpha) {
            for (int i = pixels.length - 1; i >= 0; i--) {
                pixels[i] = alpha;
            }
        }

        // For a 240x320 screen this draws 15 x 20 = 300 tiles, each blended through drawRGB's
        // alpha processing.
        for (int i = 0; i < bh; i += 16) {
            for (int j = 0; j < bw; j += 16) {
                g.drawRGB(pixels, 0, 16, j, i, 16, 16, true);
            }
        }
    }

    public final boolean isFinished() {
        return musicDone;
    }

    public final byte getResult() {
        return nextState;
    }

    /**
     * Ids 20 and 21 reapply volume to the music; MenuScreen raises 21 after writing volume.
     */
    public final void selectStory(int id) {
        // Other ids are ignored.
        switch (id) {
            case 20:
            case 21: {
                music.setVolume(gameState.volume);
                break;
            }
        }
    }
}
