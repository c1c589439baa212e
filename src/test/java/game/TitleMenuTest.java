package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the title menu slides right and left and wraps round its seven slots. */
public class TitleMenuTest extends Harness {
    @Test
    public void itemsSlideBothWaysAndWrap() throws Exception {
        title();
        assertEquals("new game shows first", 0, titleItem());
        slide(RIGHT, 1);
        slide(LEFT, 0);
        slide(LEFT, 6);
        assertEquals("exit sits left of new game", 6, titleItem());
    }
}
