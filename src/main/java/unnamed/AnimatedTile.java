package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

 /**
  * Animated graphic drawn either from a fixed-grid Sprite or from a SpriteSheet. A successful load
  * leaves exactly one of sprite and spriteSheet non-null.
  */
 public final class AnimatedTile {

    public Sprite sprite;

    public SpriteSheet spriteSheet;

    private Frame[] frames;

    public Box offset;

    private byte offsetX;

    private byte offsetY;

    private byte frameIndex;

    private byte frameTicks;

    public byte timer;

    public byte facing;

    public boolean visible;

    private boolean looping;

    private boolean finished;

    private Vector primaryAnims;

    private Vector secondaryAnims;

    private Vector tertiaryAnims;

    public boolean paused;

    public byte delay;

    public byte repeat;

    private int cycleLength;

    public byte frameSpeed;

    private byte subFrame;

    public boolean hidden;

    public byte dirFlag;

    public byte flags;

    public AnimatedTile(String string) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameIndex = 0;
        this.frameTicks = 0;
        this.timer = 0;
        this.facing = -1;
        this.visible = true;
        this.looping = false;
        this.finished = false;
        this.paused = false;
        this.delay = 0;
        this.repeat = 0;
        this.cycleLength = 0;
        this.frameSpeed = 0;
        this.subFrame = 0;
        this.hidden = false;
        this.dirFlag = 0;
        this.flags = 0;
        this.offset = new Box();
        try {
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(string));
            this.loadTile(this, dataInputStream);
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sprite, sheet, frame arrays and animation lists are shared with the source, not copied. Only
     * the playback counters and flags belong to this instance.
     */
    public AnimatedTile(final AnimatedTile animatedTile) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameIndex = 0;
        this.frameTicks = 0;
        this.timer = 0;
        this.facing = -1;
        this.visible = true;
        this.looping = false;
        this.finished = false;
        this.paused = false;
        this.delay = 0;
        this.repeat = 0;
        this.cycleLength = 0;
        this.frameSpeed = 0;
        this.subFrame = 0;
        this.hidden = false;
        this.dirFlag = 0;
        this.flags = 0;
        this.offset = new Box();
        this.offset.setWidth(animatedTile.offset.width);
        this.offset.setHeight(animatedTile.offset.height);
        this.sprite = animatedTile.sprite;
        this.spriteSheet = animatedTile.spriteSheet;
        this.frames = animatedTile.frames;
        this.offsetX = animatedTile.offsetX;
        this.offsetY = animatedTile.offsetY;
        this.frameIndex = 0;
        this.frameTicks = 0;
        this.timer = animatedTile.timer;
        this.facing = -1;
        this.visible = true;
        this.looping = false;
        this.finished = false;
        this.primaryAnims = animatedTile.primaryAnims;
        this.secondaryAnims = animatedTile.secondaryAnims;
        this.tertiaryAnims = animatedTile.tertiaryAnims;
        this.resetAnimation(0);
    }

    private void loadTile(final AnimatedTile subject, final DataInputStream dataInputStream) {
        try {
            String utf = dataInputStream.readUTF();
            System.out.println("load tile @Tile > dataRead >  " + utf);
            if (utf.equals("char_203")) {
                // Here the stream names a SpriteSheet file, not an image. The two grid bytes are
                // still present and are skipped to keep the stream aligned.
                final DataInputStream dataInputStream2 = new DataInputStream(this.getClass().getResourceAsStream("/newsprite/" + utf));
                subject.spriteSheet = new SpriteSheet(dataInputStream2, "/newsprite/", false);
                dataInputStream.readByte();
                dataInputStream.readByte();
                subject.sprite = null;
            }
            else {
                final Image image = Image.createImage("/images/" + utf);
                // The two bytes are column and row counts. For example, a 96x32 image with bytes 4
                // and 1 gives 24x32 frames. A zero byte throws ArithmeticException, which is
                // caught below.
                subject.sprite = new Sprite(image, image.getWidth() / dataInputStream.readByte(), image.getHeight() / dataInputStream.readByte());
                subject.spriteSheet = null;
            }
            subject.timer = dataInputStream.readByte();
            subject.offset.setWidth(dataInputStream.readByte());
            subject.offset.setHeight(dataInputStream.readByte());
            subject.offsetX = dataInputStream.readByte();
            subject.offsetY = dataInputStream.readByte();
            // A mirror byte of 1 sets transform 2 (Sprite.TRANS_MIRROR for the Sprite path). On
            // the sheet path, draw later overwrites it from dirFlag.
            if (dataInputStream.readByte() == 1) {
                if (subject.sprite != null) {
                    subject.sprite.setTransform(2);
                }
                else {
                    subject.spriteSheet.transform = 2;
                }
            }
            // Three lists of animation names: primary, secondary and tertiary. A count of zero
            // leaves that list null.
            final Vector[] array = new Vector[3];
            for (int i = 0; i < array.length; ++i) {
                final byte byte1 = dataInputStream.readByte();
                if (byte1 > 0) {
                    array[i] = new Vector();
                    for (int j = 0; j < byte1; ++j) {
                        array[i].addElement(dataInputStream.readUTF());
                    }
                }
            }
            // Each block holds a name, a short frame count and the frames. Every list entry equal
            // to the name becomes that Frame array, so one block can fill several slots.
            final String[] array2 = new String[dataInputStream.readByte()];
            for (int k = 0; k < array2.length; ++k) {
                array2[k] = dataInputStream.readUTF();
                final Frame[] array3 = new Frame[dataInputStream.readShort()];
                for (int l = 0; l < array3.length; ++l) {
                    array3[l] = new Frame(dataInputStream);
                }
                // replace every animation name that matches with its frame list
                for (int n = 0; n < array.length; ++n) {
                    if (array[n] != null) {
                        for (int n2 = 0; n2 < array[n].size(); ++n2) {
                            if (array[n].elementAt(n2) instanceof String && array2[k].equals((String)array[n].elementAt(n2))) {
                                // Insert then remove at n2 + 1 replaces the element in place
                                // without shifting later indices.
                                array[n].insertElementAt(array3, n2);
                                array[n].removeElementAt(n2 + 1);
                            }
                        }
                    }
                }
            }
            // Names still left as Strings had no matching block and are only logged. Selecting one
            // in setFrames would throw ClassCastException.
            for (int n3 = 0; n3 < array.length; ++n3) {
                if (array[n3] != null) {
                    for (int n4 = 0; n4 < array[n3].size(); ++n4) {
                        if (array[n3].elementAt(n4) instanceof String) {
                            System.out.println("某些動作未被對應!! " + (String)array[n3].elementAt(n4));
                        }
                    }
                }
            }
            subject.primaryAnims = array[0];
            subject.secondaryAnims = array[1];
            subject.tertiaryAnims = array[2];
            subject.resetAnimation(0);
        }
        catch (Exception ex) {
            // Fields set before the failure keep their values. sprite and spriteSheet may both be
            // null.
            System.err.println("Tile Error ");
            ex.printStackTrace();
        }
    }

    /**
     * Null, empty or out-of-range lists are ignored and the current frames stay. Switching always
     * restarts at the first frame and tick.
     */
    private void setFrames(final Vector vector, final int n) {
        if (vector != null && vector.size() > 0 && n < vector.size()) {
            this.frames = (Frame[])vector.elementAt(n);
            this.frameIndex = 0;
            this.frameTicks = 0;
        }
    }

    /**
     * Restarts from the first primary animation.
     */
    private void resetAnimation(final int n) {
        this.setFrames(this.primaryAnims, 0);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * The sheet may be shared with copies, so this instance's saved sequence, cursor and elapsed
     * time are pushed into it before every use.
     */
    private void syncSheet() {
        this.spriteSheet.setSequence(this.frameSpeed);
        this.spriteSheet.cursor = this.subFrame;
        this.spriteSheet.setElapsed(this.cycleLength);
    }

    /**
     * Sprite path: each frame is shown for frameDuration + 1 calls, because the check happens
     * before the increment. For example, duration 2 holds a frame for 3 updates.
     */
    public final void update() {
        if (this.sprite != null) {
            final Frame frame = this.frames[this.frameIndex];
            if (this.frameTicks++ < frame.frameDuration) {
                return;
            }
            // With looping set, passing the last frame sets finished. With it clear, playback
            // wraps to frame 0.
            if (++this.frameIndex >= this.frames.length) {
                if (this.looping) {
                    this.finished = true;
                }
                else {
                    this.frameIndex = 0;
                }
            }
            this.frameTicks = 0;
        }
        else if (this.spriteSheet != null) {
            this.syncSheet();
            // Advances the sheet a fixed 30 ms per update, then saves its position back, since
            // another copy may move it next.
            this.spriteSheet.update(30L);
            this.frameSpeed = (byte)this.spriteSheet.sequenceIndex;
            this.subFrame = (byte)this.spriteSheet.cursor;
            this.cycleLength = this.spriteSheet.getElapsed();
        }
    }

    /**
     * Counts timer down once per call. On reaching zero it switches to the first secondary
     * animation, sets looping and returns true once. A timer of 0 or less never fires.
     */
    public final boolean expireTimer() {
        if (this.timer > 0 && --this.timer <= 0) {
            this.looping = true;
            this.setFrames(this.secondaryAnims, 0);
            return true;
        }
        return false;
    }

    public final void draw(final Graphics graphics, final int n, final int n2) {
        if (this.visible) {
            if (this.sprite != null) {
                final Frame frame = this.frames[this.frameIndex];
                // Calls setFrame only when the shown frame differs.
                if (this.sprite.getFrame() != frame.frameIndex) {
                    this.sprite.setFrame(this.frames[this.frameIndex].frameIndex);
                }
                ((Layer) this.sprite).setPosition(n + this.offsetX, n2 + this.offsetY);
                this.sprite.paint(graphics);
                return;
            }
            this.spriteSheet.setAnchor(n + this.offsetX, n2 + this.offsetY);
            // dirFlag 8 selects transform 1 and dirFlag 4 selects 2. Any other value selects 0,
            // replacing the mirror setting from load.
            if (this.dirFlag == 8) {
                this.spriteSheet.transform = 1;
            }
            else if (this.dirFlag == 4) {
                this.spriteSheet.transform = 2;
            }
            else {
                this.spriteSheet.transform = 0;
            }
            this.syncSheet();
            this.spriteSheet.paint(graphics);
        }
    }
}
