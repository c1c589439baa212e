package game;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots game.GameMIDlet in MicroEmulator's headless mode in this JVM (240x320, record stores in
 * memory, the real resources) and drives it with key codes as a player would.
 */
public abstract class Harness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the MIDlet; each test class runs in its own JVM (see pom.xml). */
    static void boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", "Program.jad", "--rms", "memory", "game.GameMIDlet"});
        if (!waitFor("the splash scene", 10000, new Check() { public boolean ok() { return scene() instanceof SplashScreen; } }))
            throw new IllegalStateException("the MIDlet did not start");
    }

    /** Boots, answers the splash's sound question with fire and waits until the title reads keys. */
    static TitleScreen title() throws Exception {
        boot();
        Thread.sleep(300);
        press(FIRE);
        if (!waitFor("the title", 15000, new Check() { public boolean ok() throws Exception {
                return scene() instanceof TitleScreen && getInt(scene(), "state") == 2; } }))
            throw new IllegalStateException("no title");
        Thread.sleep(500);
        return (TitleScreen) scene();
    }

    interface Check { boolean ok() throws Exception; }

    /**
     * Presses a key again, as a player would, until check holds: a key that a scene reads as a
     * press (keyAction) is seen by about every second update only.
     */
    static boolean pressUntil(String what, int code, Check check) throws Exception {
        for (int i = 0; i < 8; i++) {
            display().keyPressed(code);
            Thread.sleep(150);
            display().keyReleased(code);
            // a released key stays in the key states until the next update reads them
            Thread.sleep(100);
            if (waitFor(what, 300, check)) return true;
        }
        return false;
    }

    /** Slides the title carousel one item (LEFT or RIGHT) and waits until the slide has ended. */
    static void slide(int code, final int item) throws Exception {
        press(code);
        if (!waitFor("title item " + item, 3000, new Check() { public boolean ok() throws Exception {
                return titleItem() == item && getInt(scene(), "scrollTarget") == 0; } }))
            throw new IllegalStateException("the title shows item " + titleItem());
    }

    /** A tap on the canvas at x, y. */
    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(20);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Writes the saved record as GameData stores it: marker 10000, best level, player count. */
    static void writeRecord(int best, int players) throws Exception {
        byte[] b = {0x27, 0x10, (byte) best, (byte) players};
        RecordStore rs = RecordStore.openRecordStore("openBomber", true);
        if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length); else rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
    }

    /** Slot 1 of the title carousel: the item shown (0 new game, 1 continue, 2 volume, 4 credits, 5 more games, 6 exit). */
    static int titleItem() throws Exception {
        return ((short[]) get(scene(), "frames"))[1];
    }

    static boolean waitFor(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) return true;
            Thread.sleep(20);
        }
        System.out.println("gave up waiting for " + what);
        return false;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds a key long enough for a scene that reads input every second update to see it. */
    static void press(int code) throws Exception {
        hold(code, 150);
        Thread.sleep(120);
    }

    /**
     * A soft key reaches the scenes as the canvas's last key code, which each update clears while
     * the scenes read it only every second update, so it is sent again while held.
     */
    static void hold(int code, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // kept, as the MIDlet may end while the key is held
        DisplayAccess d = display();
        do {
            d.keyPressed(code);
            Thread.sleep(10);
        } while (code < FIRE && System.currentTimeMillis() < end);
        Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        d.keyReleased(code);
    }

    static Object scene() {
        try {
            return get(MainCanvas.class, null, "currentScene");
        } catch (Exception e) {
            return null;
        }
    }

    static GameData data() throws Exception {
        return (GameData) get(MainCanvas.class, MainCanvas.instance, "state");
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Object get(Object target, String name) throws Exception {
        return get(target.getClass(), target, name);
    }

    static Object get(Class type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
