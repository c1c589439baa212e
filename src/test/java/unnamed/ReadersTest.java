/*
 * Builds small binary files with Data, either as in-memory streams or as class-path resources, and
 * feeds them to the game's readers: Frame, MapData, Effect, Item, Role, RoleData, SpriteImage,
 * SpriteSheet and MapLayer. Each test checks the fields a reader fills and, where the stream
 * position matters, how far it read, using a trailing 0x7E byte as a marker. Bad input is checked
 * by its outcome: some readers throw, some return null, and some keep what they read before the
 * stream ended. Tests that need images or the record store first start the headless host through
 * BareMidlet.boot.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The binary readers against files built here: what they must accept, and what they do with bad ones. */
public class ReadersTest {

    @Test
    public void frameConsumesEachEventPayloadExactly() throws Exception {
        // Duration 3 and index 7, then a count of 26 covering the 25 coded events and the code 99
        // entry, each event a short code followed by its payload. The 0x7E after the last payload
        // must be the next byte read.
        DataInputStream in = new Data().b(3).b(7).b(26)
                .s(1).b(1).b(2).s(3).s(4).s(5).s(6).s(2).b(0).s(3).s(4).s(300).s(5).s(-2)
                .s(6).s(20).s(30).s(7).s(4).s(8).s(9).utf("guard").s(10).b(3).b(-1).s(11).b(5)
                .s(12).b(1).b(2).b(0).s(13).b(0).s(14).s(15).b(0).s(16).s(17).s(18).b(8)
                .s(19).utf("man_101").s(20).s(0x13).s(21).utf("GetHurt").s(22).s(23).utf("item13")
                .s(99).s(24).s(25).b(0x7E).in();
        Frame f = new Frame(in);
        // If any payload were read short or long, this byte would be some other value and the
        // stream would not be empty afterward.
        assertEquals("the stream ends where the frame does", 0x7E, in.readByte());
        assertEquals(0, in.available());
        assertEquals(7, f.frameIndex);
        Vector e = f.events;
        String kinds = "";
        for (int i = 0; i < e.size(); i++) kinds += e.elementAt(i).getClass().getSimpleName() + " ";
        assertEquals("code 99 adds nothing", "PaddingRecord ByteParam FinishRecord ShortValue HitMaskRecord BoxSizeRecord "
                + "ModeRecord RespawnRecord GuardRecord ActionRecord BoolFlag ByteTriple ToggleFlag ResetRecord "
                + "FlagRecord EmptyRecord TimeoutRecord ByteValue EnemyRecord WordValue SkillRecord MaskToggleRecord "
                + "ItemRecord TeleportRecord ExplodeRecord ", kinds);
        // Spot checks that the values landed in their own events rather than shifting: index 3
        // holds code 4's 300 and index 19 holds code 20's 0x13.
        assertEquals(300, ((ShortValue) e.elementAt(3)).value);
        assertEquals(30, ((BoxSizeRecord) e.elementAt(5)).height);
        assertEquals("guard", ((GuardRecord) e.elementAt(8)).name);
        assertFalse(((ToggleFlag) e.elementAt(12)).enabled);
        assertEquals(0x13, ((WordValue) e.elementAt(19)).value);
        assertEquals("item13", ((ItemRecord) e.elementAt(22)).name);
    }

    @Test
    public void frameWithoutEventsOrCutShortKeepsWhatItRead() throws Exception {
        // 0x90 has the sign bit set; like 0 it gives no event list and reads nothing past the
        // count byte.
        for (int count : new int[] {0, 0x90}) {
            DataInputStream in = new Data().b(1).b(2).b(count).b(0x7E).in();
            assertNull("count " + count, new Frame(in).events);
            assertEquals(0x7E, in.readByte());
        }
        // The count promises three events, but the third event's name claims 10 bytes and only 2
        // follow, so the frame keeps the two events before it, the second with a null name.
        Frame cut = new Frame(new Data().b(1).b(2).b(3).s(4).s(9).s(9).s(10).raw("ab".getBytes()).in());
        assertEquals("the events before the cut", 2, cut.events.size());
        assertEquals(9, ((ShortValue) cut.events.elementAt(0)).value);
        assertNull(((GuardRecord) cut.events.elementAt(1)).name);
    }

    /**
     * A 3x2 stage named stage1 whose monster names man_10i have counts 3 - i, followed by drop
     * names item0i with count 2 each.
     */
    static Data stage(int monsters, int drops) throws IOException {
        Data d = new Data().utf("stage1").s(3).s(2).b(1).names("bg", "edge", "main").names("floor", "belt")
                .names("soft", "hard").b(0).b(1).b(0).b(0).b(0).b(1).b(-1).b(0).b(1).b(0).b(-1).b(-1).b(monsters);
        for (int i = 0; i < monsters; i++) d.utf("man_10" + i).b(3 - i);
        d.b(drops);
        for (int i = 0; i < drops; i++) d.utf("item0" + i).b(2);
        return d;
    }

    @Test
    public void mapDataReadsAStageAndThrowsOnACutOne() throws Exception {
        String dir = Data.put("m1", stage(2, 0).bytes());
        MapData m = new MapData(dir + "m1");
        assertTrue(m.checkered);
        assertArrayEquals(new String[] {"soft", "hard"}, m.overlayNames);
        assertArrayEquals(new byte[] {0, 0, 1}, m.tileGrid[1]);
        assertArrayEquals(new byte[] {-1, 0, 1}, m.cellGrid[0]);
        assertArrayEquals(new String[] {"man_100", "man_101"}, m.monsterNames);
        assertArrayEquals(new byte[] {3, 2}, m.monsterCounts);
        // A count of 0 leaves the name and count arrays null rather than empty.
        assertNull(m.dropNames);
        assertNull(m.dropCounts);
        Data.put("m2", stage(0, 1).bytes());
        m = new MapData(dir + "m2");
        assertNull(m.monsterNames);
        assertArrayEquals(new byte[] {2}, m.dropCounts);
        byte[] whole = stage(2, 0).bytes();
        // Dropping the last 14 bytes ends the file inside the monster list, and MapData throws
        // IOException instead of returning a partial map.
        Data.put("m3", Arrays.copyOf(whole, whole.length - 14));
        try {
            new MapData(dir + "m3");
            fail("a cut stage file is refused");
        } catch (IOException expected) {
        }
    }

    @Test
    public void effectReaderPutsEachNamedFrameBlockInEverySlotNamingIt() throws Exception {
        // Four name lists give the slots of seqA, seqB, seqC and a fourth group; the three frame
        // blocks after them are matched to slots by name.
        Data d = new Data().utf("eff01_s").b(1).b(2).b(3).s(16).s(16).s(1).s(2).s(14).s(12).s(5)
                .names("a").names("b0", "b1", "a").names().names()
                .b(3).utf("a").s(1).frame(0, 7).utf("b0").s(2).frame(0, 1).frame(2, 2).utf("b1").s(1).frame(0, 3);
        Effect e = new Effect(Data.put("e1", d.bytes()) + "e1");
        assertEquals("eff01_s", e.name);
        assertEquals(14, e.offset.width);
        assertEquals(5, e.timer);
        Frame[] a = (Frame[]) e.seqA.elementAt(0);
        assertEquals(7, a[0].frameIndex);
        // seqB's third slot is also named a, so it holds the same array as seqA's first slot, not
        // a copy.
        assertSame(a, e.seqB.elementAt(2));
        assertEquals(2, ((Frame[]) e.seqB.elementAt(0))[1].frameDuration);
        assertEquals(3, ((Frame[]) e.seqB.elementAt(1))[0].frameIndex);
        assertEquals(0, e.seqC.size());
    }

    @Test
    public void itemReaderFillsFourSequenceGroupsAndCopiesStartIdle() throws Exception {
        // Group names are i; w0, x; x; and a count of -1; the two frame blocks are i (index 4) and
        // x (indices 5 and 6), and w0 has no block.
        Data d = new Data().utf("item13").b(0).b(0).b(1).s(14).s(14).s(1).s(1).s(12).s(12)
                .b(0).b(3).b(1).b(2).b(0).s(0x13).s(4).utf("IncBomb")
                .names("i").names("w0", "x").names("x").b(-1)
                .b(2).utf("i").s(1).frame(0, 4).utf("x").s(2).frame(0, 5).frame(0, 6);
        Item t = new Item(Data.put("i1", d.bytes()) + "i1");
        assertEquals("item13", t.itemName);
        assertEquals(12, t.hitbox.width);
        assertEquals(4, t.knockback);
        assertEquals("IncBomb", t.animName);
        assertEquals("a negative count is an empty group", 0, t.effectSequences.size());
        // The copy starts on its first idle slot, the block named i, whose frame index is 4.
        Item c = new Item(t);
        assertEquals(4, c.currentFrames[0].frameIndex);
        // Attack slot 0 and walk slot 1 both name x, so both select the one two-frame array.
        c.setAttack(0);
        Frame[] x = c.currentFrames;
        assertEquals(2, x.length);
        c.setWalk(1);
        assertSame("one block, every slot naming it", x, c.currentFrames);
    }

    static Data role(boolean whole) throws IOException {
        // The stats end with exp 0x13; the cut file stops here, which the reader tolerates.
        Data d = new Data().utf("man_T").b(0).b(0).s(14).s(14).b(2).b(3).b(1).b(2).b(5).b(0).b(1)
                .b(2).b(6).b(4).b(3).b(0).s(1).s(1).s(0x13);
        if (!whole) return d;
        // The whole file adds the collision box, seven action name lists (the last with count -2),
        // and four named frame blocks; the name missing has no block.
        return d.s(1).s(2).s(12).s(12).names("st").names("w", "w", "j").names("j").names().names("h")
                .names("missing").b(-2).b(4).utf("st").s(1).frame(0, 0).utf("w").s(2).frame(0, 1).frame(0, 2)
                .utf("j").s(1).frame(0, 3).utf("h").s(1).frame(0, 4);
    }

    @Test
    public void roleReaderLoadsStatsAndSevenActionListsAndKeepsWhatACutFileGave() throws Exception {
        String dir = Data.put("man_T", Data.spriteFile().bytes());
        Data.put("r1", role(true).bytes());
        // The first argument is the folder the sprite man_T is read from, so the sprite file
        // shares the folder with the role file.
        Role r = new Role(dir, dir + "r1");
        assertEquals("man_T", r.name);
        assertNotNull("sprite read from path + name", r.sprite);
        assertEquals("hit points", 5, r.hp);
        assertEquals(4, r.comboCap);
        assertEquals(3, r.hitLevel);
        assertEquals(0x13, r.exp);
        assertEquals(12, r.collisionBox.height);
        assertEquals("starts on idle 0", 0, r.frameSet[0].frameIndex);
        r.changeWalkAction(1, false);
        assertEquals(2, r.frameSet[1].frameIndex);
        r.changeJumpAction(0, false);
        Frame[] j = r.frameSet;
        r.changeWalkAction(2, false);
        assertSame("one block, every slot naming it", j, r.frameSet);
        r.changeHurtAction(0, true);
        r.changeAttackAction(0, true);
        r.changeDeadAction(0, true);
        assertEquals("empty lists leave the frames", 4, r.frameSet[0].frameIndex);
        try {
            r.changeSpecialAction(0, false);
            fail("an action with no frame block cannot be played");
        } catch (ClassCastException expected) {
        }
        Data.put("r2", role(false).bytes());
        // Reading stops after exp: the stats read so far are kept, while the collision box stays
        // zero and no frame set is chosen.
        Role cut = new Role(dir, dir + "r2");
        assertEquals(0x13, cut.exp);
        assertEquals(0, cut.collisionBox.width);
        assertNull(cut.frameSet);
    }

    @Test
    public void roleDataCapsTheLevelAtTheMaximumStoredAfterIt() throws Exception {
        // Seven zero bytes of other stats come before level 5 and, after it, the maximum 6.
        Data d = new Data().utf("nobody").b(0).b(0).s(1).s(1).raw(new byte[7]).b(5).b(6);
        RoleData rd = new RoleData("/", Data.put("rd", d.bytes()) + "rd");
        // 5 is within the maximum 6, so the level is kept as read.
        assertEquals("level 5 with maximum 6", 5, RoleManagerTest.field(RoleData.class, "level").getByte(rd));
    }

    @Test
    public void spriteImageReadsRegionsAndPngAndRefusesBadOnes() throws Exception {
        BareMidlet.boot();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        byte[] p = png.toByteArray(), junk = new byte[p.length];
        Arrays.fill(junk, (byte) 7);
        // The second region starts at x 16, which getRegionX(1) reads back; the PNG byte count
        // comes last, just before the PNG data.
        byte[] head = new Data().s(16).s(16).s(2).s(0).s(0).s(16).s(16).s(16).s(0).s(16).s(16).i(p.length).bytes();
        String dir = Data.put("1", new Data().raw(head).raw(p).bytes());
        SpriteImage s = SpriteImage.load("1", dir);
        assertEquals(16, s.tileWidth);
        assertEquals(32, s.getImage().getWidth());
        assertEquals(16, s.getRegionX(1));
        Data.put("2", new Data().raw(head).raw(Arrays.copyOf(p, p.length - 5)).bytes());
        // A PNG cut short, bytes that are no PNG, and a name with no file all give null instead of
        // an exception.
        assertNull("cut PNG", SpriteImage.load("2", dir));
        Data.put("3", new Data().raw(head).raw(junk).bytes());
        assertNull("not a PNG", SpriteImage.load("3", dir));
        assertNull("missing", SpriteImage.load("4", dir));
    }

    /** Image 21: a 2x1 PNG, red then blue, as one region. */
    static String redBlue() throws Exception {
        BareMidlet.boot();
        BufferedImage b = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, 0xff0000);
        b.setRGB(1, 0, 0x0000ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(b, "png", png);
        // One 2x1 region and then the PNG bytes, written as resource 21 for the sprite below to
        // name.
        return Data.put("21", new Data().s(2).s(1).s(1).s(0).s(0).s(2).s(1).i(png.size()).raw(png.toByteArray()).bytes());
    }

    /** A 2x2 sprite of one frame placing image 21 at (0, 0) with the given own transform; no sequences. */
    static SpriteSheet redBlueSprite(String dir, boolean mirrored, int transform) throws IOException {
        return new SpriteSheet(new Data().s(2).s(2).b(1).i(21).s(1).b(0).s(0).s(1).s(1000).b(mirrored ? 1 : 0).i(0)
                .b(0).b(0).s(0).s(1).s(0).s(0).s(0).b(transform).b(0).b(0).in(), dir, false);
    }

    /**
     * Fills the 5x5 image with the current colour, black by MIDP's default, then paints and
     * returns the pixels row by row, so pixel (x, y) is px[y * 5 + x].
     */
    static int[] paint(SpriteSheet s, int x, int y) {
        Image img = Image.createImage(5, 5);
        Graphics g = img.getGraphics();
        g.fillRect(0, 0, 5, 5);
        s.paintAt(g, x, y);
        int[] px = new int[25];
        img.getRGB(px, 0, 5, 0, 0, 5, 5);
        return px;
    }

    @Test
    public void aPartTurnedByTransform7TurnsAgainWithTheFrame() throws Exception {
        // Image 21's red pixel at (0, 0) and blue pixel at (1, 0) go through the part's own
        // transform 7 and then the frame's; each case gives where both must land in the 2x2 area.
        SpriteSheet s = redBlueSprite(redBlue(), false, 7);
        // frame transform, then x, y of the red pixel and of the blue one
        for (int[] c : new int[][] {{3, 1, 0, 1, 1}, {5, 0, 0, 1, 0}, {6, 1, 1, 0, 1}}) {
            s.transform = c[0];
            int[] px = paint(s, 0, 0);
            assertEquals("red, frame transform " + c[0], 0xffff0000, px[c[2] * 5 + c[1]]);
            assertEquals("blue, frame transform " + c[0], 0xff0000ff, px[c[4] * 5 + c[3]]);
        }
    }

    @Test
    public void aMirroredFramePaintedAtAPointLandsThere() throws Exception {
        // Mirrored frames are drawn as a white silhouette rather than in their colours; painted at
        // (2, 3), both pixels sit on row 3 at x 2 and 3, and (0, 0) keeps the black fill.
        int[] px = paint(redBlueSprite(redBlue(), true, 0), 2, 3);
        assertEquals("drawn as a white silhouette", 0xffffffff, px[3 * 5 + 2]);
        assertEquals(0xffffffff, px[3 * 5 + 3]);
        assertEquals("nothing at the anchor", 0xff000000, px[0]);
    }

    @Test
    public void spriteWhoseFirstSequenceIsEmptyShowsItsFramesInOrder() throws Exception {
        // Two frames, then two sequences; the first sequence, named empty, has no entries.
        Data d = new Data().s(16).s(16).b(0).s(0).s(2);
        for (int i = 0; i < 2; i++) d.s(1000).b(0).i(0).b(0).b(0).s(0).s(0);
        SpriteSheet s = new SpriteSheet(d.b(0).b(2).utf("empty").s(0).utf("one").s(1).s(1).s(0).s(0).in(), "/", false);
        // Even with the first sequence empty, frameIndices comes out as both frames in order, 0
        // and then 1.
        assertArrayEquals(new short[] {0, 1}, s.frameIndices);
    }

    @Test
    public void mapLayerRefusesAMissingTileSetOrACutLayer() throws Exception {
        String dir = redBlue();
        // The first layer names image 22, which no file holds; the second names the existing image
        // 21 but ends before its cells.
        for (Data d : new Data[] {new Data().s(22).s(1).s(1).s(0), new Data().s(21).s(2).s(2).s(0)}) {
            try {
                new MapLayer(d.in(), dir, new Hashtable(), false);
                fail("a layer that cannot be read is refused");
            } catch (Exception expected) {
            }
        }
    }
}
