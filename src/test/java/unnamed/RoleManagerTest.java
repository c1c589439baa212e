/*
 * Builds a small board around a RoleManager, puts bombs, blocks and a player on it, then steps the
 * manager's update and reads back what it made. world resets every shared field and swaps the
 * cached blast templates for ones whose frames carry known codes, so blast can read each drawn
 * piece's cell and piece kind straight off frameIndex. block, bomb and arm write into the map's
 * overlay grid and the manager's items, so they must run after world and before update. The fuse
 * test instead drops bombs by running the player's frame events through the private
 * applySpriteEvents.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * RoleManager on a 6x6 grid of 16 px cells: blast arms and bomb fuse. The blast templates
 * eff01..03 go into the manager's cache with one sequence per piece kind, frame code 10 + kind.
 */
public class RoleManagerTest {
    RoleManager rm;
    MapManager map;
    AnimatedTile blank;
    Effect empty;

    @Before
    public void world() throws Exception {
        PrintStream err = System.err;
        // Standard error is silenced only while the constructor runs; the next line puts it back
        // so later failures still print.
        System.setErr(new PrintStream(new OutputStream() { public void write(int b) { } }));
        rm = new RoleManager(); // 110 blast pieces from a missing file: 220 traces
        System.setErr(err);
        blank = new AnimatedTile("/no such tile");
        empty = new Effect("/no such effect");
        map = new MapManager();
        map.cols = map.rows = 6;
        map.tileWidth = map.tileHeight = 16;
        map.mapPixelWidth = map.mapPixelHeight = 96;
        // overlayTiles starts all null, meaning open cells; only block and bomb fill it, and the
        // tests read null as a cleared cell.
        map.overlayTiles = new AnimatedTile[6][6];
        map.tiles = new AnimatedTile[6][6];
        for (AnimatedTile[] row : map.tiles)
            for (int c = 0; c < 6; c++) row[c] = new AnimatedTile(blank);
        field(MapManager.class, "overlayNames").set(map, new String[] {"no such tile"});
        rm.setBoard(map);
        // The manager's private template cache; the loop drops each entry matching eff01, stepping
        // i back after a removal so the entry shifted into slot i is still checked.
        Vector cache = (Vector) field(RoleManager.class, "resourceCache").get(rm);
        for (int i = 0; i < cache.size(); i++)
            if (((CacheEntry) cache.elementAt(i)).matches("eff01")) cache.removeElementAt(i--);
        // Each template's seqB holds six one-frame sequences coded 10 to 15, so a drawn piece's
        // frameIndex minus 10 is its kind; seqA's code 99 would give no kind the assertions
        // accept.
        for (String name : new String[] {"eff01", "eff02", "eff03"}) {
            Effect t = new Effect(empty);
            t.name = name;
            t.position.width = t.position.height = t.offset.width = t.offset.height = 16;
            t.seqA = new Vector();
            t.seqA.addElement(new Frame[] {Data.frame(99)});
            t.seqB = new Vector();
            for (int k = 0; k < 6; k++) t.seqB.addElement(new Frame[] {Data.frame(10 + k)});
            CacheEntry e = new CacheEntry(name);
            e.resource = t;
            cache.addElement(e);
        }
    }

    /**
     * Opens a private field of c for reads and writes; getDeclaredField finds only fields c itself
     * declares.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Puts a 16 px overlay tile on (col, row) at that cell's pixel corner and returns it; the grid
     * is indexed [row][col]. In blast, timer 0 marks the block that must stay and timer 1 the one
     * the blast sets to 0.
     */
    AnimatedTile block(int col, int row, int timer) {
        AnimatedTile t = new AnimatedTile(blank);
        t.offset.x = (short) (col * 16);
        t.offset.y = (short) (row * 16);
        t.offset.width = t.offset.height = 16;
        t.timer = (byte) timer;
        return map.overlayTiles[row][col] = t;
    }

    /**
     * A player with three bombs of three in hand and hitLevel 4, which the fuse test expects as
     * each dropped bomb's damage.
     */
    static Role player(int col, int row) throws Exception {
        Role p = new Role();
        p.name = "man_000";
        p.attackBox = new Box();
        p.collisionBox = new Box();
        p.attackBox.width = p.attackBox.height = 14;
        move(p, col, row);
        p.comboCap = p.comboMax = p.comboCount = 3;
        p.attackRange = 10;
        p.hitLevel = 4;
        p.sprite = Data.sprite();
        return p;
    }

    static void move(Role p, int col, int row) {
        // The 1 px inset keeps the 14 px box inside one cell: col 2 gives x 33 to 46, within 32 to
        // 47.
        p.attackBox.x = (short) (col * 16 + 1);
        p.attackBox.y = (short) (row * 16 + 1);
    }

    /** A bomb's data: name, sprite, a frame (explode and remove, or nothing). */
    static void arm(Item b, boolean explodesNow) throws Exception {
        b.itemName = "item13";
        b.sprite = Data.sprite();
        Data f = explodesNow ? new Data().b(0).b(0).b(2).s(25).s(3) : new Data().frame(0, 0);
        b.currentFrames = new Frame[] {new Frame(f.in())};
    }

    /** An owner's bomb on its invisible placeholder. */
    Item bomb(int col, int row, Role owner, int radius, boolean explodesNow) throws Exception {
        Item b = rm.spawnItem(col, row, "test bomb");
        arm(b, explodesNow);
        b.kind = 1;
        b.owner = owner;
        b.setDamage(radius);
        // This invisible placeholder is what the blast tests expect to be removed.
        block(col, row, 0).visible = false;
        return b;
    }

    /**
     * Bomb at (2,2); hard block west at (1,2), soft block south at (2,3), another bomb east at
     * (3,2), north open to the edge. Two updates; returns the pieces as "col,row:kind" sorted.
     */
    List<String> blast(boolean piercing, int radius, Role owner) throws Exception {
        rm.player = owner;
        // locked selects the piercing blast; only this bomb explodes on its own frame, while the
        // east one waits to be set off.
        bomb(2, 2, owner, radius, true).locked = piercing;
        bomb(3, 2, owner, 3, false);
        block(1, 2, 0);
        block(2, 3, 1);
        Random rn = new Random();
        // The pieces are read only after the second update.
        rm.update(map, null, rn, 30);
        rm.update(map, null, rn, 30);
        List<String> pieces = new ArrayList<String>();
        for (int i = 0; i < rm.sortedEffects.size(); i++) {
            Effect e = (Effect) rm.sortedEffects.elementAt(i);
            assertEquals(piercing ? "eff02" : "eff03", e.name);
            // Kind 3 drawn mirrored, for example, gives "5,2:3m".
            pieces.add(e.cellX + "," + e.cellY + ":" + (e.frames[0].frameIndex - 10) + (e.mirrored ? "m" : ""));
        }
        // Sorting makes the comparison independent of the order the pieces were drawn in.
        Collections.sort(pieces);
        return pieces;
    }

    /** Kinds: 0 north end, 1 south end, 2 vertical, 3 west/east end (m: mirrored), 4 horizontal, 5 centre. */
    @Test
    public void blastArmsEndAtTheRadiusBlocksBombsAndEdgeAndPiercingOnesPassSoftBlocksAndBombs() throws Exception {
        for (boolean piercing : new boolean[] {false, true}) {
            // world runs again so each pass, the first included, starts from a fresh manager and
            // board.
            world();
            Role owner = player(0, 5);
            // One bomb in hand, so the east bomb giving its bomb back shows as 2.
            owner.comboCount = 1;
            List<String> pieces = blast(piercing, piercing ? 4 : 3, owner);
            // Radius 4 piercing runs south past the soft block at (2,3) and east past the bomb at
            // (3,2) to the edges, drawing nothing on those passed cells; radius 3 plain stops at
            // both, so only north to row 0 is drawn. West stops at the hard block either way.
            assertEquals(piercing
                    ? Arrays.asList("2,0:2", "2,1:2", "2,2:5", "2,2:5", "2,4:2", "2,5:1", "4,2:4", "5,2:3m")
                    : Arrays.asList("2,0:0", "2,1:2", "2,2:5", "2,2:5"), pieces);
            assertNull("the bomb's own placeholder goes", map.overlayTiles[2][2]);
            assertNull("the bomb east loses its placeholder", map.overlayTiles[2][3]);
            assertEquals("and is set off, giving its bomb back", 2, owner.comboCount);
            assertNotNull("hard block stays", map.overlayTiles[2][1]);
            // Row 3, column 2 is the soft block.
            assertEquals("soft block starts to break", 0, map.overlayTiles[3][2].timer);
            assertNull("the exploded bomb is gone", rm.itemGrid[2][2]);
        }
    }

    @Test
    public void centrePiecesSpanTheCellsTheArmsReached() throws Exception {
        for (boolean piercing : new boolean[] {true, false}) {
            world();
            blast(piercing, piercing ? 4 : 3, player(0, 5));
            // farthest cells drawn west, east, north, south; the centre (2,2) where an arm drew none
            int west = 2, east = piercing ? 5 : 2, north = 0, south = piercing ? 5 : 2;
            String span = "";
            for (int i = 0; i < rm.sortedEffects.size(); i++) {
                Effect e = (Effect) rm.sortedEffects.elementAt(i);
                if (e.frames[0].frameIndex == 15)
                    span += e.turned ? " x " + e.offset.x + " w " + e.offset.width : " y " + e.offset.y + " h " + e.offset.height;
            }
            // Plain: x 8 w 0 and y -24 h 32. Piercing: x 8 w 48 and y -24 h 80.
            String x = " x " + (-16 * (2 - west) + 8) + " w " + 16 * (east - west);
            String y = " y " + (-16 * (2 - north) + 8) + " h " + 16 * (south - north);
            assertTrue("piercing " + piercing + ": expected" + x + " and" + y + ", got" + span,
                    span.equals(x + y) || span.equals(y + x));
        }
    }

    @Test
    public void aBlastWithTheEffectPoolEmptyDrawsEachPieceOnce() throws Exception {
        ((Vector) field(RoleManager.class, "effectPool").get(rm)).removeAllElements();
        assertEquals(Arrays.asList("2,0:0", "2,1:2", "2,2:5", "2,2:5"), blast(false, 3, player(0, 5)));
    }

    @Test
    public void bombFuseGrowsWithBombsOutAndTheBombsGoOffTogether() throws Exception {
        Role p = player(1, 1);
        rm.player = p;
        // Each applySpriteEvents call below runs this frame's events, which name item13, at the
        // player's current cell.
        p.frameSet = new Frame[] {new Frame(new Data().b(0).b(0).b(1).s(23).utf("item13").in())};
        Method events = RoleManager.class.getDeclaredMethod("applySpriteEvents", Role.class, Random.class);
        events.setAccessible(true);
        int[][] cells = {{1, 1}, {3, 1}, {1, 3}, {3, 3}};
        // Four drops with three bombs in hand, so the fourth, at (3,3), must find none.
        for (int[] c : cells) {
            move(p, c[0], c[1]);
            events.invoke(rm, p, new Random());
        }
        assertEquals(0, p.comboCount);
        // itemGrid is indexed [row][col], hence cells[i][1] before cells[i][0] below.
        rm.rebuildItemGrid();
        assertNull("no bomb without one in hand", rm.itemGrid[3][3]);
        assertNull(map.overlayTiles[3][3]);
        for (int i = 0; i < 3; i++) {
            Item b = rm.itemGrid[cells[i][1]][cells[i][0]];
            // With three out, 35 + 10 * 3 = 65, and the first two fuses are expected at the same
            // 65, so all three end together.
            assertEquals("35 + 10 per bomb out, earlier fuses extended: bomb " + i, 65, b.delayTicks);
            assertTrue(b.owner == p && b.kind == 1 && b.damage == 4 && !b.locked);
            assertFalse("placeholder under it", map.overlayTiles[cells[i][1]][cells[i][0]].visible);
            // Swaps in the frame that does nothing, so only the fuse can end these bombs.
            arm(b, false);
        }
        Random rn = new Random();
        // 64 updates leave every bomb out; the 65th, matching delayTicks, returns all three at
        // once.
        for (int t = 1; t < 65; t++) rm.update(map, null, rn, 30);
        assertEquals(0, p.comboCount);
        rm.update(map, null, rn, 30);
        assertEquals("the bombs come back when the fuse ends", 3, p.comboCount);
    }
}
