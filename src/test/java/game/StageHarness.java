package game;

import java.util.Vector;

import unnamed.AnimatedTile;
import unnamed.Item;
import unnamed.MapManager;
import unnamed.Role;
import unnamed.RoleManager;

/**
 * Reaches a stage as a player does and reads the world of the running GameScreen: a saved record
 * (written with the game's own GameData.save into the in-memory record store) lets the title's
 * Continue open the level select, where right walks to the level and fire starts it.
 */
public abstract class StageHarness extends Harness {

    /** Boots, saves a record with best level `best`, continues and starts level `level` (0-based). */
    static GameScreen toStage(int best, int level) throws Exception {
        return toStage(best, level, 6);
    }

    /** As toStage(best, level) with a record of `lives` lives. */
    static GameScreen toStage(int best, int level, int lives) throws Exception {
        boot();
        GameData saved = new GameData();
        saved.bestLevel = (byte) best;
        saved.lives = (byte) lives;
        saved.save();
        Thread.sleep(300);
        press(LEFT);
        press(SOFT_LEFT);
        if (!waitFor("the title", 15000, new Check() { public boolean ok() { return scene() instanceof TitleScreen; } }))
            throw new IllegalStateException("no title");
        waitFor("the title menu", 5000, new Check() { public boolean ok() throws Exception { return title(0); } });
        // Continue sits right of New game in the title carousel
        press(RIGHT);
        waitFor("Continue", 5000, new Check() { public boolean ok() throws Exception { return title(1); } });
        press(FIRE);
        if (!waitFor("the level select", 10000, new Check() { public boolean ok() { return scene() instanceof CharacterSelectScreen; } }))
            throw new IllegalStateException("no level select");
        walkLevelSelectTo(level);
        return startLevel();
    }

    /** The title menu at rest showing choice `shown` (0 new game, 1 continue). */
    static boolean title(int shown) throws Exception {
        Object s = scene();
        // a new scene reads no keys for its first 12 updates
        return s instanceof TitleScreen && ((Byte) get(s, "tickCounter")).byteValue() >= 0
                && ((Byte) get(s, "state")).byteValue() == 2
                && ((Number) get(s, "scrollTarget")).intValue() == 0 && ((short[]) get(s, "frames"))[1] == shown;
    }

    /** On the level select: right until the marker stands on `level` (or no further right goes). */
    static void walkLevelSelectTo(final int level) throws Exception {
        waitFor("the level select to settle", 5000, new Check() { public boolean ok() throws Exception { return markerArrived(); } });
        for (int tries = 0; tries < 2 * level + 2 && data().level < level; tries++) {
            final int from = data().level;
            press(RIGHT);
            waitFor("the marker to move on", 5000, new Check() { public boolean ok() throws Exception {
                return data().level > from && markerArrived(); } });
        }
    }

    static boolean markerArrived() throws Exception {
        Object s = scene();
        if (!(s instanceof CharacterSelectScreen)) return false;
        int[] current = (int[]) get(s, "current"), goal = (int[]) get(s, "goal");
        return current[0] == goal[0] && ((Byte) get(s, "state")).byteValue() == 2
                && ((Byte) get(s, "tick")).byteValue() >= 0;
    }

    /** On the level select: fire, then waits until the stage is in play. */
    static GameScreen startLevel() throws Exception {
        press(FIRE);
        if (!waitFor("the stage in play", 15000, new Check() { public boolean ok() throws Exception {
                return scene() instanceof GameScreen && playState() == 4; } }))
            throw new IllegalStateException("the stage did not start");
        return (GameScreen) scene();
    }

    static int playState() throws Exception {
        return ((Byte) get(scene(), "screenState")).byteValue();
    }

    /** The stage is running: neither cleared nor failed. */
    static boolean inPlay() throws Exception {
        return scene() instanceof GameScreen && playState() == 4 && world().stage == 0;
    }

    static RoleManager world() throws Exception {
        return (RoleManager) get(scene(), "gameWorld");
    }

    static MapManager map() throws Exception {
        return (MapManager) get(scene(), "stageMap");
    }

    static Role player() throws Exception {
        return world().player;
    }

    static Vector list(String name) throws Exception {
        return (Vector) get(world(), name);
    }

    /** The cell under the centre of the player's box: {column, row}. */
    static int[] cell(Role r) throws Exception {
        MapManager m = map();
        return new int[] {m.toCol(r.attackBox.x + (r.attackBox.width >> 1)), m.toRow(r.attackBox.y + (r.attackBox.height >> 1))};
    }

    /** A soft block: an overlay tile with a break timer. */
    static boolean soft(AnimatedTile t) {
        return t != null && t.visible && t.timer > 0;
    }

    /** Puts the player on a cell, as a move there would leave it. */
    static void placePlayer(int col, int row) throws Exception {
        MapManager m = map();
        player().setAttackX(col * m.tileWidth);
        player().setAttackY(row * m.tileHeight);
    }

    /** The bomb on a cell, or null. */
    static Item bombAt(int col, int row) throws Exception {
        Vector items = list("items");
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            if (it.kind == 1 && it.velX == col && it.velY == row) return it;
        }
        return null;
    }

    /** A free plain floor cell: no block, belt or pad. */
    static boolean open(int col, int row) throws Exception {
        MapManager m = map();
        return row >= 0 && row < m.rows && col >= 0 && col < m.cols && m.overlayTiles[row][col] == null
                && !m.tiles[row][col].belt && !m.tiles[row][col].linked;
    }

    /** {bomb col, row, safe col, row}: an open floor cell with an open floor cell right of it, and one far from both. */
    static int[] blastSite() throws Exception {
        MapManager m = map();
        for (int r = 0; r < m.rows; r++)
            for (int c = 0; c + 1 < m.cols; c++)
                if (open(c, r) && open(c + 1, r))
                    for (int r2 = 0; r2 < m.rows; r2++)
                        for (int c2 = 0; c2 < m.cols; c2++)
                            if (open(c2, r2) && Math.abs(r2 - r) > 3 && Math.abs(c2 - c) > 4)
                                return new int[] {c, r, c2, r2};
        throw new IllegalStateException("no place for a blast");
    }

    /**
     * Clears the stage of its enemies and guards with the player's bombs: the player lays a bomb
     * and is put out of reach, and the roles are held beside the bomb until its blast has passed;
     * again while any is left.
     */
    static void blastAllRoles() throws Exception {
        final int[] site = blastSite();
        for (int round = 0; round < 8 && inPlay() && list("enemies").size() + list("guards").size() > 0; round++) {
            placePlayer(site[0], site[1]);
            Thread.sleep(80);
            press(FIRE);
            placePlayer(site[2], site[3]);
            long end = System.currentTimeMillis() + 4000;
            boolean gone = false;
            long after = 0;
            while (System.currentTimeMillis() < end && inPlay()) {
                Vector[] roles = {list("enemies"), list("guards")};
                for (int k = 0; k < 2; k++)
                    for (int i = 0; i < roles[k].size(); i++) {
                        Role r = (Role) roles[k].elementAt(i);
                        r.setAttackX((site[0] + 1) * map().tileWidth);
                        r.setAttackY(site[1] * map().tileHeight);
                    }
                if (!gone && bombAt(site[0], site[1]) == null) {
                    gone = true;
                    after = System.currentTimeMillis() + 900;
                }
                if (gone && System.currentTimeMillis() > after) break;
                Thread.sleep(10);
            }
        }
    }
}
