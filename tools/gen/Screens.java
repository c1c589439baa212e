package gen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Resources of the splash, title, menus, stories and level select. */
class Screens {
    /** man_000 sequences (0-2 walk, 3-5 jump, 6 hurt, 7-9 idle, 10 attack); level select loops 7 over 15-22. */
    static final int[][] MAN_SEQS = new int[13][];
    static {
        for (int k = 0; k < MAN_SEQS.length; k++) MAN_SEQS[k] = cycle(k == 7 ? 23 : 4, 4);
    }

    /** Role of each story file: accore_001 is a sprite, the others /newsprite/<role>.map. */
    static final String[] STORY_ROLES = {"scene01", "accore_001", "scene03", "scene04",
            "scene05", "scene06", "scene07", "scene08"};

    static void write() throws IOException {
        // splash: logo fade strip, sound question and its yes/no (0 yes, 1 yes lit, 2 no, 3 no lit)
        Res.png("logo", 17, 1, 120, 60, 0x3366CC);
        Res.png("wav_warning", 1, 1, 200, 80, 0x505050);
        grid("wav_yn", 1, 4, 20, 14, 0x206020, 0x40FF40, 0x602020, 0xFF4040);
        // title: background, 7 menu items (new, continue, volume, none, credits, more, exit), arrow
        Res.png("title_bg", 1, 1, 240, 273, 0x2060A0);
        grid("title_menu2", 7, 1, 60, 20, 0x40C040, 0x40C0C0, 0xC0C040, 0x808080, 0xC040C0, 0xC08040, 0xC04040);
        Res.png("title_arr", 1, 1, 10, 14, 0xFFFF00);
        // menus: dialog box, yes/no buttons (0 left lit, 1 right lit, 2 left, 3 right), volume
        Res.png("msg", 1, 1, 100, 52, 0x604080);
        grid("yesno", 2, 2, 30, 14, 0x40FF40, 0xFF4040, 0x206020, 0x602020);
        Res.png("volume", 1, 1, 120, 20, 0x404040);
        grid("volume_mark", 6, 1, 10, 16, 0x00FF00, 0x60FF00, 0xA0FF00, 0xFFFF00, 0xFFA000, 0xFF4000);
        Res.png("txt", 1, 1, 200, 150, 0x806040);
        Res.sprite("interface_000", 60, 40, 0xA06020, 4, new int[][] {{0, 1, 2}, {3}, {2, 1, 0}});
        // pause menu entries: exit, option, credits, quit (001 the chosen one, 002 its neighbours)
        sprite("interface_001", 36, 20, null, 0xFF6060, 0x60FF60, 0x6060FF, 0xFFFF60);
        sprite("interface_002", 20, 14, null, 0x804040, 0x408040, 0x404080, 0x808040);
        Res.sprite("interface_003", 60, 40, 0x20A0A0, 2, null);
        // stage overlays: opening, clear, fail; each plays once and stops on its last frame
        Res.sprite("interface_004", 160, 60, 0x4080FF, 8, null);
        Res.sprite("interface_005", 160, 60, 0xFFC020, 8, null);
        Res.sprite("interface_006", 160, 60, 0xFF2020, 8, null);
        levelSelect();
        stories();
        // in-play HUD: top bar, held-item slot, gauges, stage digits, guard gauge, held-item icons
        Res.png("ing_up", 1, 1, 240, 24, 0x303030);
        Res.png("itemNo_icon", 1, 1, 20, 16, 0x606060);
        Res.png("ing_energy", 5, 1, 16, 12, 0xFFA000);
        Res.png("ing_blood", 6, 1, 30, 8, 0xE02020);
        Res.png("ing_life", 10, 1, 12, 8, 0xFF80C0);
        Res.png("ing_stage", 4, 1, 12, 10, 0xFFFFFF);
        grid("b_bar", 47, 2, 1, 5, 0xFF2020, 0x402020);
        Res.png("item00_icon", 1, 1, 20, 16, 0x20E0E0);
        Res.png("item01_icon", 1, 1, 20, 16, 0xE0E020);
        Res.png("item02_icon", 1, 1, 20, 16, 0xE020E0);
        String[] music = {"logo", "title", "openStory", "story", "loseStory", "winStory", "fail", "clear"};
        for (int i = 0; i < music.length; i++) Res.midi(music[i] + ".mid");
    }

    /** Level select: page background, the 4 pages' maps and level pictures (0 locked, 1 open), man. */
    static void levelSelect() throws IOException {
        Res.png("interface_000", 1, 1, 240, 273, 0x183018);
        int[] page = {0x40A040, 0x4080C0, 0xC0A040, 0xA04040};
        for (int p = 0; p < 4; p++) {
            int[][] cells = Res.fill(4, 10, 1);
            for (int c = 0; c < 10; c++) cells[3][c] = 2;
            Res.mapSet("bg" + (p + 1), 20, 20, 3, page[p], cells);
            grid("interface_00" + (p + 1), 2, 1, 50, 40, 0x404040, page[p]);
            grid("interface_" + (p + 1) + "01", 2, 1, 58, 44, 0x303030, page[p] | 0x202020);
        }
    }

    /** The 8 story files (RoleData layout) and their roles; the texts are StoryScene's own. */
    static void stories() throws IOException {
        Res.png("arrow_small", 2, 1, 12, 12, 0xFFFFFF);
        Res.png("again", 1, 1, 100, 52, 0x804060);
        Res.sprite("accore_001", 160, 100, 0x8040C0, 6, new int[][] {{0, 1, 2, 3}, {4, 5}});
        for (int s = 0; s < 8; s++) {
            String role = STORY_ROLES[s];
            if (!role.equals("accore_001")) {
                int[][] cells = Res.fill(5, 12, 1);
                for (int c = s % 3; c < 12; c += 3) cells[2 + c % 2][c] = 2;
                Res.mapSet(role, 20, 20, 3, 0x305080 + s * 0x181008, cells);
            }
            DataOutputStream o = Res.out("/file/story0" + (s + 1));
            o.writeUTF(role);
            o.write(new byte[2]);
            o.writeShort(240);          // body box
            o.writeShort(100);
            o.write(new byte[7]);
            o.writeByte(1);             // level, maxLevel
            o.writeByte(1);
            o.write(new byte[3 + 6 + 8]);   // 3 bytes, 3 shorts, attack box
            o.writeByte(1);             // action table: one frame set; the other 6 groups empty
            o.writeUTF("still");
            o.write(new byte[6]);
            o.writeByte(1);             // frame set "still": one frame, no events
            o.writeUTF("still");
            o.writeShort(1);
            Res.frame(o, 1, 0);
            o.close();
        }
    }

    /** Entries 0..n-1 over frames 0..frames-1. */
    static int[] cycle(int n, int frames) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) r[i] = i % frames;
        return r;
    }

    /** /images/name.png: cols x rows cells; colours run over the cells in order, evenly spread. */
    static void grid(String name, int cols, int rows, int w, int h, int... rgb) throws IOException {
        DataOutputStream o = Res.out("/images/" + name + ".png");
        o.write(gridBytes(cols, rows, w, h, rgb));
        o.close();
    }

    /** Res.sprite with one colour per frame: its SpriteImage is rewritten with those colours. */
    static void sprite(String name, int w, int h, int[][] seqs, int... rgb) throws IOException {
        Res.sprite(name, w, h, 0, rgb.length, seqs);
        byte[] png = gridBytes(rgb.length, 1, w, h, rgb);
        DataOutputStream o = Res.out("/newsprite/" + (Res.nextImageId - 1));
        o.writeShort(w);
        o.writeShort(h);
        o.writeShort(rgb.length);
        for (int i = 0; i < rgb.length; i++) {
            o.writeShort(i * w);
            o.writeShort(0);
            o.writeShort(w);
            o.writeShort(h);
        }
        o.writeInt(png.length);
        o.write(png);
        o.close();
    }

    static byte[] gridBytes(int cols, int rows, int w, int h, int[] rgb) throws IOException {
        BufferedImage img = new BufferedImage(cols * w, rows * h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < cols * rows; i++) {
            Color c = new Color(rgb[i * rgb.length / (cols * rows)]);
            g.setColor(c.darker());
            g.fillRect(i % cols * w, i / cols * h, w, h);
            g.setColor(c);
            if (w > 2 && h > 2) g.fillRect(i % cols * w + 1, i / cols * h + 1, w - 2, h - 2);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
