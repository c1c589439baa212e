package game;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 6: the title's credits scroll up with the descriptor's description among them; the left soft key closes them. */
public class CreditsTest extends Harness {
    @Test
    public void creditsScrollWithTheDescription() throws Exception {
        final TitleScreen title = title();
        final MenuScreen menu = (MenuScreen) get(title, "menu");
        slide(LEFT, 6);
        slide(LEFT, 5);
        slide(LEFT, 4);
        press(FIRE);
        assertTrue(waitFor("the credits", 2000, new Check() { public boolean ok() throws Exception {
            return menu.isClipActive() && getInt(menu, "state") == 2; } }));
        int from = getInt(menu, "scrollOffset");
        Thread.sleep(500);
        assertTrue("they scroll", getInt(menu, "scrollOffset") > from + 5);

        // Row 3 holds MIDlet-Description, wider than the screen, so only it reaches the left edge.
        Image shown = (Image) get(title, "buffer");
        int fh = Font.getDefaultFont().getHeight();
        int top = data().screenHeight + 3 * fh - getInt(menu, "scrollOffset") - 3;
        int[] px = new int[16 * fh];
        shown.getRGB(px, 0, 16, 0, top, 16, fh);
        boolean text = false;
        for (int i = 0; i < px.length; i++) text |= (px[i] & 0xE0E0E0) == 0xE0E0E0;
        assertTrue("the description row is drawn", text);

        assertTrue(pressUntil("the credits to close", SOFT_LEFT, new Check() { public boolean ok() { return !menu.isClipActive(); } }));
    }
}
