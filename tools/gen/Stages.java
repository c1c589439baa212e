package gen;

import java.io.DataOutputStream;
import java.io.IOException;

/** Resources of the playable stages: tiles, stage files, the player, bombs and blasts. */
class Stages {
    static final int T = 16;
    /** tileGrid values 0 floor, 1 linked pad, 2..5 belts right/left/down/up. */
    static final String[] TILES = {"t_floor", "t_pad", "t_right", "t_left", "t_down", "t_up"};
    /** cellGrid values 0 soft, 1 hard, 2..5 doors whose player exits left/right/up/down. */
    static final String[] OVERLAYS = {"t_soft", "t_hard", "t_door2", "t_door3", "t_door4", "t_door5"};
    static final String[] LAYERS = {"lay_back", "lay_edge", "lay_main"};

    /** Layout cells: . open, s soft, # hard, < > ^ v doors 2..5; o pad and R L D U belts lie open. */
    static final String[] ARENA = {
        "....<s.s.s.s...",
        ".#.#s#s#s#s#s#.",
        "..o.sssssssss..",
        ".#.#s#s#s#s#s#D",
        "RRRRRR..s.s.s.D",
        ".#s#s#s#s#s#s#D",
        "..sssss.sssss.D",
        ".#s#s#s#s#s#s#D",
        "..s.s.s.s.s.s..",
        ".#s#s#s#s#s#s#.",
        "..sssssssss.o..",
        ".#s#s#s#s#s#s#.",
        "..s.s.s.s.s..>."};
    static final String[] LOOP = {
        "....s.s.sv.s.s.s...",
        ".#.#s#s#s.s#s#s#.#.",
        "..o.s.s.s.s.s.s....",
        ".#.#s#s#s#s#s#s#.#.",
        "..s.s.........s.s..",
        ".#s#sRRRRRRRRD.#s#.",
        "..s.sU.......D.s.s.",
        ".#s#sU.#.#.#.D.#s#.",
        "..s.sU.......D.s.s.",
        ".#s#sULLLLLLLL.#s#.",
        "..s.s.........s.s..",
        ".#s#s#s#s#s#s#s#s#.",
        "..s.s.s.s.s.s.s.o..",
        ".#s#s#s#s.s#s#s#s#.",
        "....s.s.s^s.s.s...."};

    static void write() throws IOException {
        tiles();
        blasts();
        bombs();
        player();
        int[] bg = {0x102040, 0x401020, 0x104010};
        for (int i = 0; i < 3; i++) Res.mapSet(LAYERS[i], 48, 64, 2, bg[i], Res.fill(6, 10, 1));
        for (int w = 1; w <= 4; w++) Res.midi("play" + w + ".mid");
        // per world: a plain checkered field, checkered with pads and a belt, the door arena, the loop
        String[][] layouts = {checkered(false), checkered(true), ARENA, LOOP};
        for (int s = 1; s <= 16; s++) stage(s, layouts[(s - 1) % 4], (s - 1) % 4 < 2);
    }

    /** 15 x 13 tiles for a checkered stage (its cells are made by the game); pads and a belt row. */
    static String[] checkered(boolean extras) {
        String[] g = new String[13];
        for (int r = 0; r < g.length; r++) {
            StringBuffer b = new StringBuffer("...............");
            if (extras && r == 6) b.replace(2, 13, "LLLLLLLLLLL");
            if (extras && (r == 0 || r == 12)) b.setCharAt(r == 0 ? 14 : 0, 'o');
            g[r] = b.toString();
        }
        return g;
    }

    /** /file/stageNN: its layout, enemies (two kinds, more in later worlds), a guard from 10, 3 drops. */
    static void stage(int s, String[] g, boolean checkered) throws IOException {
        DataOutputStream o = Res.out("/file/stage" + (s < 10 ? "0" : "") + s);
        o.writeUTF("play" + ((s + 3) / 4) + ".mid");
        o.writeShort(g[0].length());
        o.writeShort(g.length);
        o.writeByte(checkered ? 1 : 0);
        names(o, LAYERS);
        names(o, TILES);
        names(o, OVERLAYS);
        for (int r = 0; r < g.length; r++)
            for (int c = 0; c < g[0].length(); c++) o.writeByte("oRLDU".indexOf(g[r].charAt(c)) + 1);
        for (int r = 0; r < g.length; r++)
            for (int c = 0; c < g[0].length(); c++) o.writeByte("s#<>^v".indexOf(g[r].charAt(c)));
        o.writeByte(s >= 10 ? 3 : 2);
        o.writeUTF(Actors.ENEMIES[(s - 1) % 11]);
        o.writeByte(1 + (s - 1) / 4);
        o.writeUTF(Actors.ENEMIES[s % 11]);
        o.writeByte(1);
        if (s >= 10) {
            o.writeUTF(Actors.GUARDS[s - 10]);
            o.writeByte(1);
        }
        o.writeByte(3);
        for (int k = 0; k < 3; k++) {
            o.writeUTF(Actors.PICKUPS[(3 * (s - 1) + k) % Actors.PICKUPS.length]);
            o.writeByte(1);
        }
        o.close();
    }

    /** Tile images and their AnimatedTile files; soft blocks break in 3 frames, belts and pads animate. */
    static void tiles() throws IOException {
        Res.png("st_floor", 1, 1, T, T, 0x607060);
        Res.png("st_pad", 2, 1, T, T, 0x00D0D0);
        Res.png("st_belt", 8, 1, T, T, 0x40B040);
        Res.png("st_soft", 4, 1, T, T, 0xB06830);
        Res.png("st_hard", 1, 1, T, T, 0x505070);
        Res.png("st_door", 4, 1, T, T, 0xD020D0);
        tile("t_floor", "st_floor", 1, 0, 0, 1);
        tile("t_pad", "st_pad", 2, 0, 0, 2);
        for (int d = 0; d < 4; d++) tile(TILES[2 + d], "st_belt", 8, 0, 2 * d, 2);
        tile("t_soft", "st_soft", 4, 1, 0, 1);
        tile("t_hard", "st_hard", 1, 0, 0, 1);
        for (int d = 0; d < 4; d++) tile(OVERLAYS[2 + d], "st_door", 4, 0, d, 1);
    }

    /** An AnimatedTile file: n frames from `from` looping; a timer (soft block) adds the break frames. */
    static void tile(String file, String image, int cols, int timer, int from, int n) throws IOException {
        DataOutputStream o = Res.out("/file/" + file);
        o.writeUTF(image + ".png");
        o.write(new byte[] {(byte) cols, 1, (byte) timer, T, T, 0, 0, 0});
        names(o, "a");
        if (timer > 0) names(o, "b"); else o.writeByte(0);
        o.writeByte(0);
        o.writeByte(timer > 0 ? 2 : 1);
        o.writeUTF("a");
        o.writeShort(n);
        for (int i = 0; i < n; i++) Res.frame(o, 5, from + i);
        if (timer > 0) {
            o.writeUTF("b");
            o.writeShort(3);
            for (int i = 1; i <= 3; i++) Res.frame(o, 2, i);
        }
        o.close();
    }

    /** eff01..03 and their sprites (codes k then 10+k per piece kind k: bright, then dimmer), skill effects. */
    static void blasts() throws IOException {
        int[] rgb = {0xFFA000, 0xFF3030, 0xFFFF40};
        byte[] arm = Res.evShorts(5, 0x0F);
        for (int i = 0; i < 3; i++) {
            String name = "eff0" + (i + 1) + "_s";
            Res.sprite(name, T, T, rgb[i], 2, new int[][] {new int[10], {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}});
            DataOutputStream o = Res.out("/file/eff0" + (i + 1));
            o.writeUTF(name);
            o.write(new byte[] {0, 0, -1});     // kind, owner, hits every role class
            for (int v : new int[] {T, T, 2, 2, T - 4, T - 4, 0x0F}) o.writeShort(v);
            names(o, "p5");
            names(o, "p0", "p1", "p2", "p3", "p4", "p5");
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(6);
            for (int k = 0; k < 6; k++) {
                o.writeUTF("p" + k);
                o.writeShort(3);
                Res.frame(o, 6, k, arm);
                Res.frame(o, 6, 10 + k, arm);
                Res.frame(o, 0, 10 + k, Res.ev(3));
            }
            o.close();
        }
        Res.sprite("effects_002", 20, 20, 0x40C0FF, 2, null);
        Res.sprite("effects_005", 24, 24, 0xE0E0FF, 6, new int[][] {{0, 1, 2}, {3, 4, 5}});
        Res.sprite("effects_009", 24, 24, 0x80FF80, 6, new int[][] {{0, 1, 2}, {3, 4, 5}});
    }

    /** item13 (normal), item14 (hurt, piercing), item15 (invincible): fuse, then explode and go. */
    static void bombs() throws IOException {
        String[] sprites = {"effects_000", "effects_001", "effects_007"};
        int[] rgb = {0x383838, 0x802020, 0x2030A0};
        for (int i = 0; i < 3; i++) {
            Res.sprite(sprites[i], T, T, rgb[i], 2, new int[][] {{0, 1}, {0, 1}});
            DataOutputStream o = Res.out("/file/item1" + (3 + i));
            o.writeUTF(sprites[i]);
            o.write(new byte[] {0, 0, 1});      // hitStun 1: the first blast sets it off
            for (int v : new int[] {T - 2, T - 2, 0, 0, T - 2, T - 2}) o.writeShort(v);
            o.write(new byte[] {0, 0, -1, -1, 1}); // phase, touch class none, drawn 1 px up-left
            o.writeShort(0);                    // touch mask none
            o.writeShort(0);
            o.writeUTF("");
            names(o, "fuse");
            names(o, "fuse", "boom");
            names(o, "boom");
            o.writeByte(0);
            o.writeByte(2);
            o.writeUTF("fuse");
            o.writeShort(2);
            Res.frame(o, 1, 0);
            Res.frame(o, 1, 1);
            o.writeUTF("boom");
            o.writeShort(2);
            for (int f = 0; f < 2; f++) Res.frame(o, 1, f, Res.ev(25), Res.ev(3));
            o.close();
        }
    }

    /**
     * /file/role1 "man_000" and its sprite (Screens.MAN_SEQS, one tile big: RoleManager takes the
     * feet cell for belts from the sprite height). Frame sets are indexed by the sequence cursor.
     */
    static void player() throws IOException {
        int[][] seqs = Screens.MAN_SEQS;
        Res.sprite("man_000", T, T, 0xFFE0C0, 4, seqs);
        int n = 0;
        for (int k = 0; k < seqs.length; k++) n = Math.max(n, seqs[k].length);
        DataOutputStream o = Res.out("/file/role1");
        o.writeUTF("man_000");
        o.write(new byte[] {0, 0});
        o.writeShort(T - 2);
        o.writeShort(T - 2);
        // base x/y, class 1, contact none, HP 1 of 1, faces right, speed 2 (max 5), 5 bombs, radius 3, no AI
        o.write(new byte[] {0, 0, 1, 0, 1, 1, 1, 2, 5, 5, 3, 0});
        for (int v : new int[] {0, 1, 0x13, 0, 0, T - 2, T - 2}) o.writeShort(v);
        names(o, "idle");
        names(o, "walk", "walk", "walk");
        names(o, "bomb");
        names(o, "flinch", "flinch", "flinch");
        names(o, "die");
        names(o, "revive");
        o.writeByte(0);
        o.writeByte(6);
        byte[] toIdle = Res.evBytes(10, 0, 0);
        byte[] dying = Res.evBytes(15, 1);
        byte[] safe = Res.evShorts(20, 0);
        int hurt = seqs[6].length;
        frames(o, "idle", n, -1, null);
        frames(o, "walk", n, -1, null, Res.evBytes(12, 0, 0, 0));
        frames(o, "bomb", n, -1, null, Res.evText(23, "item13"), toIdle);
        frames(o, "flinch", n, seqs[10].length - 1, new byte[][] {toIdle});
        frames(o, "die", n, hurt - 1, new byte[][] {Res.ev(3)}, dying, safe);
        // the revive starts on the hurt sequence's last cursor and ends one before it, where the
        // GetHurt blink keeps the player untouchable a moment longer
        frames(o, "revive", n, hurt - 2, new byte[][] {Res.evShorts(20, 0x13), Res.evBytes(15, 0), toIdle,
                Res.evText(21, "GetHurt")}, dying, safe);
        o.close();
    }

    /** A frame set of n frames, each with `each` events; frame `at` adds `last` after them. */
    static void frames(DataOutputStream o, String name, int n, int at, byte[][] last, byte[]... each)
            throws IOException {
        o.writeUTF(name);
        o.writeShort(n);
        for (int i = 0; i < n; i++) {
            byte[][] ev = each;
            if (i == at) {
                ev = new byte[each.length + last.length][];
                System.arraycopy(each, 0, ev, 0, each.length);
                System.arraycopy(last, 0, ev, each.length, last.length);
            }
            Res.frame(o, 1, i, ev);
        }
    }

    static void names(DataOutputStream o, String... names) throws IOException {
        o.writeByte(names.length);
        for (int i = 0; i < names.length; i++) o.writeUTF(names[i]);
    }
}
