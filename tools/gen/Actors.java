package gen;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;

/** Resources of the enemies, guards and the items they and the blocks drop. */
class Actors {
    /** Enemy role names; ENEMIES[i] moves by MonsterBrain behaviour i+1 (Role.aiMode). */
    static final String[] ENEMIES = {"mon01", "mon02", "mon03", "mon04", "mon05", "mon06",
            "mon07", "mon08", "mon09", "mon17", "man_202"};
    /** Guard role names (GameScreen places these as guards, with a health gauge). */
    static final String[] GUARDS = {"mon10", "mon11", "mon12", "mon13", "mon14", "mon15", "mon16"};
    /** Drop item names, one for each skill RoleManager creates, in its table order. */
    static final String[] DROPS = {"item01", "item02", "item03", "item04", "item05", "item06",
            "item07", "item08", "item09", "item10", "item11", "item12", "item16"};
    /** RoleManager.getRole's skill keys, the animName of DROPS[k]. */
    static final String[] SKILLS = {"Waterproof", "Glove", "Speedup", "Slowdown", "Powerup",
            "Powerdown", "IncBomb", "DecBomb", "OneUp", "GetHurt", "Trans", "Bear", "PowerBomb"};
    /**
     * The drops the stages hide in soft blocks: all but item10, as its GetHurt is no pick-up (held,
     * no key uses it); the player's revive starts it (Stages.player).
     */
    static final String[] PICKUPS = {"item01", "item02", "item03", "item04", "item05", "item06",
            "item07", "item08", "item09", "item11", "item12", "item16"};
    /** Behaviour and hit points of each guard. */
    static final int[] GUARD_AI = {1, 7, 8, 2, 5, 9, 10};
    static final int[] GUARD_HP = {3, 3, 4, 4, 5, 5, 6};
    /** Tile size of the stages (Stages.T); roles and drops are one tile big, boxed 2 px smaller. */
    static final int TILE = 16, BOX = TILE - 2;
    /** statusA of the player and of enemies; HIT: enemy exp and contact mask (in 0x13, not 0x10). */
    static final int PLAYER = 1, ENEMY = 2, HIT = 3;

    static void write() throws IOException {
        for (int i = 0; i < ENEMIES.length; i++)
            role(ENEMIES[i], i + 1, i == 10 ? 6 : 1 + i % 3, hue(i, 11, 0.9f, 0.9f));
        for (int g = 0; g < GUARDS.length; g++)
            role(GUARDS[g], GUARD_AI[g], GUARD_HP[g], hue(g, 7, 0.9f, 0.5f));
        // the boss's invulnerable form (MonsterBrain case 11 swaps it in at exp 0)
        Res.sprite("man_203", TILE, TILE, 0xF0F0F0, 4, seqs(6));
        for (int k = 0; k < DROPS.length; k++) drop(DROPS[k], SKILLS[k], hue(k, 13, 0.35f, 1f));
        // Bear swaps the player's man_000 sheet for this one of the same shape
        Res.sprite("man_109", TILE, TILE, 0x8B5A2B, 4, Screens.MAN_SEQS);
    }

    /** Enemies vivid, guards dark, drops pale: i of n hues. */
    static int hue(int i, int n, float saturation, float brightness) {
        return Color.HSBtoRGB(i / (float) n, saturation, brightness) & 0xFFFFFF;
    }

    /** 8 sequences of len entries: 0-5 walks (3-5 also jumps) on frames 0/1, 6 death 3, 7 hit 2. */
    static int[][] seqs(int len) {
        int[][] s = new int[8][len];
        for (int k = 0; k < 8; k++)
            for (int i = 0; i < len; i++) s[k][i] = k == 6 ? 3 : k == 7 ? 2 : i % 2;
        return s;
    }

    /** Role file /file/name (Role.loadRole layout) with its sprite; HP in hp, max in maxHp. */
    static void role(String name, int ai, int hp, int rgb) throws IOException {
        int len = ai == 11 ? 6 : 2;
        Res.sprite(name, TILE, TILE, rgb, 4, seqs(len));
        DataOutputStream o = Res.out("/file/" + name);
        o.writeUTF(name);
        o.write(new byte[2]);
        o.writeShort(BOX);
        o.writeShort(BOX);
        // baseX, baseY, statusA, statusB, HP, max HP, facing, speed, maxGroup, comboCap, hitLevel, AI
        o.write(new byte[] {0, 0, ENEMY, PLAYER, (byte) hp, (byte) hp, 1, 1, 5, 1, 2, (byte) ai});
        o.writeShort(HIT);                  // life: contact mask
        o.writeShort(1);
        o.writeShort(ai == 11 ? 2 : HIT);   // exp: blast mask
        o.writeShort(2);                    // collision box
        o.writeShort(2);
        o.writeShort(BOX - 4);
        o.writeShort(BOX - 4);
        String walk = ai == 11 ? "t" : "w", jump = ai == 4 ? "b" : ai == 9 || ai == 10 ? "p" : "w";
        String[][] lists = {{"w"}, {walk, walk, walk, walk, walk, walk}, {jump, jump, jump},
                {"h", "h", "h"}, {"d"}, {}, {}};
        for (int l = 0; l < lists.length; l++) names(o, lists[l]);
        String[] blocks = {"w", walk, jump, "h", "d"};
        byte[] hold = Res.evShorts(7, 0), resume = Res.evShorts(7, ai), harmless = Res.evShorts(5, 0);
        o.writeByte(blocks.length);
        for (int b = 0; b < blocks.length; b++) {
            char k = blocks[b].charAt(0);
            o.writeUTF(blocks[b]);
            o.writeShort(len);
            for (int i = 0; i < len; i++) {
                boolean first = i == 0, last = i == len - 1;
                byte[][] ev = {};
                // t: boss flips exp once a cycle; b/p: jump holds the AI (b bombs); h: resume; d: die
                if (k == 't' && last) ev = new byte[][] {Res.ev(22), Res.evShorts(4, 0)};
                else if (k == 'b' && first) ev = new byte[][] {hold, Res.evText(23, "item13")};
                else if (k == 'p' && first) ev = new byte[][] {hold};
                else if ((k == 'b' || k == 'p' || k == 'h') && last) ev = new byte[][] {resume};
                else if (k == 'd') ev = last ? new byte[][] {hold, harmless, Res.ev(14), Res.ev(3)}
                        : new byte[][] {hold, harmless, Res.ev(14)};
                Res.frame(o, 1, i, ev);
            }
        }
        o.close();
    }

    /** Item file /file/name (Item.readItem layout): the player's skill animName; a blast ends it. */
    static void drop(String name, String skill, int rgb) throws IOException {
        Res.sprite(name, BOX, BOX, rgb, 2, new int[][] {{0, 1}, {1, 1}});
        DataOutputStream o = Res.out("/file/" + name);
        o.writeUTF(name);
        o.write(new byte[2]);
        o.writeByte(1);         // hitStun
        o.writeShort(BOX);      // bounds
        o.writeShort(BOX);
        o.writeShort(2);        // hit box
        o.writeShort(2);
        o.writeShort(BOX - 4);
        o.writeShort(BOX - 4);
        // initialPhase, facing, drawOffsetX, drawOffsetY, autoFace
        o.write(new byte[] {0, PLAYER, 0, 0, 1});
        o.writeShort(0x10 | HIT);
        o.writeShort(0);
        o.writeUTF(skill);
        names(o, "s");
        names(o, "s");
        names(o, "x");
        names(o);
        o.writeByte(2);
        o.writeUTF("s");
        o.writeShort(2);
        Res.frame(o, 1, 0);
        Res.frame(o, 1, 1);
        o.writeUTF("x");
        o.writeShort(2);
        Res.frame(o, 1, 0, Res.ev(3));
        Res.frame(o, 1, 1, Res.ev(3));
        o.close();
    }

    static void names(DataOutputStream o, String... names) throws IOException {
        o.writeByte(names.length);
        for (int i = 0; i < names.length; i++) o.writeUTF(names[i]);
    }
}
