/*
 * Tests the saved record on a bare host with no game running. Each test starts with the store
 * deleted, writes raw records with write and reads record 1 back with record to compare bytes. The
 * tests cover how RmsStore packs shorts, and how GameData loads its defaults, checks the marker
 * and saves only on some changes.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BareMidlet;
import unnamed.RmsStore;

/** Record 1 of store "openBomber": short 10000, byte bestLevel, byte lives; a wrong marker deletes the store. */
public class GameDataTest {
    static final String STORE = "openBomber";

    @BeforeClass
    public static void host() throws Exception {
        BareMidlet.boot();
    }

    @Before
    public void noStore() throws Exception {
        try { RecordStore.deleteRecordStore(STORE); } catch (Exception none) { }
    }

    /**
     * Packs the marker as a big-endian short, then the two values as one byte each, so marker
     * 10000 becomes 0x27, 0x10. An empty store gets record 1 added; otherwise record 1 is
     * overwritten.
     */
    static void write(int marker, int best, int players) throws Exception {
        byte[] b = {(byte) (marker >> 8), (byte) marker, (byte) best, (byte) players};
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length); else rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
    }

    static byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore(STORE, false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        return b;
    }

    @Test
    public void storeSavesAndReadsBackEachShortAtItsOwnIndex() throws Exception {
        RmsStore s = new RmsStore();
        s.addShort((short) 5);
        s.addShort((short) 7);
        assertTrue(s.save(STORE, 1, false));
        // Each short takes two big-endian bytes, so 5 and 7 give 0, 5, 0, 7.
        assertArrayEquals(new byte[] {0, 5, 0, 7}, record());
        assertTrue(s.load(STORE, 1));
        assertEquals(5, s.getShort(0));
        assertEquals(7, s.getShort(1));
    }

    @Test
    public void loadReadsAMarkedRecordAndKeepsDefaultsWithoutOne() throws Exception {
        GameData d = new GameData();
        d.load();
        assertFalse(d.recordExists);
        assertEquals(0, d.bestLevel);
        assertEquals(1, d.lives);

        write(10000, 4, 3);
        d = new GameData();
        d.load();
        assertTrue(d.recordExists);
        assertEquals(4, d.bestLevel);
        assertEquals(3, d.lives);
    }

    @Test
    public void loadDeletesAStoreWithAWrongMarker() throws Exception {
        write(9999, 4, 3);
        GameData d = new GameData();
        d.load();
        // listRecordStores returns null when no store exists, so null shows that load deleted the
        // store.
        assertNull("the store is gone", RecordStore.listRecordStores());
        assertEquals(0, d.bestLevel);
        assertEquals(5, d.lives);
    }

    @Test
    public void saveWritesMarkerScoreAndCountAndOnlyRewritesOnChange() throws Exception {
        GameData d = new GameData();
        d.bestLevel = 2;
        d.lives = 3;
        d.save();
        // 10000 as bytes is 0x27, 0x10, followed by best level 2 and lives 3.
        assertArrayEquals(new byte[] {0x27, 0x10, 2, 3}, record());

        d.bestLevel = 5;
        d.save();
        assertArrayEquals("a higher best score is stored", new byte[] {0x27, 0x10, 5, 3}, record());

        d.lives = 4;
        d.save();
        assertArrayEquals("a new player count is stored", new byte[] {0x27, 0x10, 5, 4}, record());

        // The record now holds a higher best level than d does, and save leaves it because the
        // count matches.
        write(10000, 7, 4);
        d.save();
        assertArrayEquals("a lower score with the same count leaves the record", new byte[] {0x27, 0x10, 7, 4}, record());

        // A marker other than 10000 makes save overwrite the record with d's own values.
        write(1234, 7, 4);
        d.save();
        assertArrayEquals("a wrongly marked record is replaced", new byte[] {0x27, 0x10, 5, 4}, record());
    }
}
