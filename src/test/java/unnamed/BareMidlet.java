package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * An empty MIDlet: MicroEmulator's headless host runs it so a test JVM gets in-memory record
 * stores and images without booting the game.
 */
public class BareMidlet extends MIDlet {
    private static volatile boolean started;

    protected void startApp() { started = true; }
    protected void pauseApp() { }
    protected void destroyApp(boolean unconditional) { }

    public static synchronized void boot() throws Exception {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                BareMidlet.class.getName()});
        for (int i = 0; i < 500 && !started; i++) Thread.sleep(10);
        if (!started) throw new IllegalStateException("the host did not start");
        Image.createImage(1, 1);
    }
}
