package game;

import java.lang.reflect.Field;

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

    interface Check { boolean ok() throws Exception; }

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
        do {
            display().keyPressed(code);
            Thread.sleep(10);
        } while (code < FIRE && System.currentTimeMillis() < end);
        Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        display().keyReleased(code);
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

    static Object get(Object target, String name) throws Exception {
        return get(target.getClass(), target, name);
    }

    static Object get(Class type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
