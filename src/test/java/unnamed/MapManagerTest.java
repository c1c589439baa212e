/*
 * Builds a 4x4 MapManager by hand before each test, with 16 px cells, a 64 px map and an empty
 * overlay grid, and marks walls by putting overlay tiles into that grid. The first three tests
 * call wallMask, clipMove and ledgeAssist directly with 14 px boxes and check the pixel results.
 * The last test instead boots the headless host and loads a small map file written with Data,
 * whose last overlay tile comes from a sprite sheet.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** MapManager's movement rules on a 4x4 grid of 16 px cells: wallMask, clipMove, ledgeAssist. */
public class MapManagerTest {
    MapManager map;

    @Before
    public void grid() {
        map = new MapManager();
        map.cols = map.rows = 4;
        map.tileWidth = map.tileHeight = 16;
        map.mapPixelWidth = map.mapPixelHeight = 64;
        map.overlayTiles = new AnimatedTile[4][4];
    }

    /**
     * Built from a path that no resource has; wall copies it and sets the copy's offset to cover
     * one cell, so no tile image is needed.
     */
    static final AnimatedTile BLANK = new AnimatedTile("/no such tile");

    void wall(int col, int row) {
        AnimatedTile t = new AnimatedTile(BLANK);
        t.offset.x = (short) (col * 16);
        t.offset.y = (short) (row * 16);
        t.offset.width = t.offset.height = 16;
        map.overlayTiles[row][col] = t;
    }

    static Box box(int x, int y) {
        Box b = new Box();
        b.x = (short) x;
        b.y = (short) y;
        // 14 px is less than a 16 px cell, so a box placed at a cell's corner lies in that cell
        // alone.
        b.width = b.height = 14;
        return b;
    }

    @Test
    public void wallMaskOpensUpLeftDownRightAsBits8421() {
        // Bits are up 8, left 4, down 2, right 1. Walls are added left (15-4=11), then right (10),
        // then up (2), then down (0); a corner loses the two sides that face off the map.
        assertEquals(15, map.wallMask(24, 24));
        assertEquals("top-left corner: down and right", 3, map.wallMask(0, 0));
        assertEquals("bottom-right corner: up and left", 12, map.wallMask(63, 63));
        wall(0, 1);
        assertEquals("left neighbour blocked", 11, map.wallMask(24, 24));
        wall(2, 1);
        assertEquals(10, map.wallMask(24, 24));
        wall(1, 0);
        assertEquals(2, map.wallMask(24, 24));
        wall(1, 2);
        assertEquals("boxed in", 0, map.wallMask(24, 24));
    }

    @Test
    public void clipMoveStopsBeforeWallsAndMapEdges() {
        // Direction codes are 8 up, 2 down, 4 left, 6 right. At the map edges the step shrinks to
        // the pixels that remain, as in box(40, 2) going up: 2 px to y 0. Against a wall the step
        // stops one pixel sooner: box(16, 16) ends at x 30, the wall starts at 32, and the step is
        // 1.
        assertEquals("open floor: full speed", 4, map.clipMove(6, 4, box(16, 16)));
        wall(2, 1);
        assertEquals("a wall ahead cuts the step", 1, map.clipMove(6, 4, box(16, 16)));
        assertEquals("flush against it: no step", 0, map.clipMove(6, 4, box(17, 16)));
        assertEquals("the wall only blocks its own row", 4, map.clipMove(6, 4, box(16, 34)));
        // a box straddling columns 0 and 1 is blocked by a wall above either column
        wall(1, 0);
        assertEquals(3, map.clipMove(8, 6, box(8, 20)));
        // map edges
        assertEquals("top row going up", 2, map.clipMove(8, 4, box(40, 2)));
        assertEquals("left column going left", 3, map.clipMove(4, 4, box(3, 40)));
        assertEquals("bottom row going down", 1, map.clipMove(2, 4, box(40, 49)));
        assertEquals("right column going right", 2, map.clipMove(6, 4, box(48, 40)));
        assertEquals("not a direction", 0, map.clipMove(5, 4, box(24, 24)));
    }

    @Test
    public void ledgeAssistNudgesTowardTheOpenCellWithinReach() {
        // In every case below the nudge is the box's pixels in the blocked cell plus 2, capped at
        // the range, and its sign points toward the open cell.
        Role r = new Role();
        r.attackBox = box(4, 17);
        wall(1, 0);
        // up: column 0 is open above, the box overhangs column 1 by 2 px: move left 2 + 2
        assertEquals(-4, map.ledgeAssist(8, 6, r));
        assertEquals("limited to range", -1, map.ledgeAssist(8, 1, r));
        // up: column 0 blocked above, column 1 open, 4 px of the box in column 0: move right
        map.overlayTiles[0][1] = null;
        wall(0, 0);
        r.attackBox = box(12, 17);
        assertEquals(6, map.ledgeAssist(8, 6, r));
        r.attackBox = box(0, 17);
        assertEquals("too far from the opening", 0, map.ledgeAssist(8, 6, r));
        // right: row 1 open to the right, box hangs 3 px into row 2: move up
        wall(2, 2);
        r.attackBox = box(17, 21);
        // Box y 21..34 has 3 px in row 2: 3 + 2 = 5 upward.
        assertEquals(-5, map.ledgeAssist(6, 6, r));
        // down: blocked below column 1, open below column 2
        wall(1, 2);
        map.overlayTiles[2][2] = null;
        r.attackBox = box(22, 17);
        // Box x 22..35 has 10 px in column 1, which is blocked below: 10 + 2 = 12 rightward,
        // within range 12.
        assertEquals(12, map.ledgeAssist(2, 12, r));
        assertEquals("no neighbour row past the map", 0, map.ledgeAssist(2, 6, roleAt(box(22, 49))));
    }

    static Role roleAt(Box b) {
        Role r = new Role();
        r.attackBox = b;
        return r;
    }

    @Test
    public void aSheetBackedLastOverlayTileStillBuildsTheOverlayAndSizes() throws Exception {
        BareMidlet.boot();
        // Data.put keeps one folder for every file and returns its prefix; the names starting with
        // .. place the sprite and the sheet in the sibling folders newsprite and file under the
        // same class-path root.
        String dir = Data.put("st15", new Data().utf("s").s(3).s(2).b(0).names("a", "b", "c").names("t_floor")
                .names("t_soft", "sheet15").raw(new byte[6]).b(1).b(0).b(0).b(0).b(0).b(1).b(0).b(0).bytes());
        // a sheet tile names char_203, read from /newsprite/; tiles are read from /file/
        File root = new File(Data.class.getResource(dir).toURI()).getParentFile();
        new File(root, "newsprite").mkdir();
        new File(root, "file").mkdir();
        Data.put("../newsprite/char_203", Data.spriteFile().bytes());
        Data.put("../file/sheet15", new Data().utf("char_203").b(1).b(1).b(0).b(16).b(16).b(0).b(0).b(0)
                .b(0).b(0).b(0).b(0).bytes());
        MapManager m = new MapManager();
        m.loadMap(new MapData(dir + "st15"));
        assertNotNull("overlay grid", m.overlayTiles);
        assertNotNull("the sheet tile placed", m.overlayTiles[1][2].spriteSheet);
        assertEquals("map width", 3 * m.tileWidth, m.mapPixelWidth);
    }
}
