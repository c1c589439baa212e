package gen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Writes the game's resources in the byte layouts its readers consume: blank flat-colour art,
 * minimal MIDI music, sprites, tile sets, frames and events. Run from the project root:
 *   javac -d target/gen tools/gen/*.java && java -cp target/gen gen.Res src/main/resources
 * Screens.java writes the menus and stories, Stages.java the playable stages.
 */
public class Res {
    static File root;
    static int nextImageId = 1000;

    public static void main(String[] args) throws IOException {
        root = new File(args.length > 0 ? args[0] : "src/main/resources");
        Screens.write();
        Actors.write();
        Stages.write();
    }

    /** A stream on the resource path (e.g. "/file/stage01"); close it to write the file. */
    static DataOutputStream out(String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        return new DataOutputStream(new FileOutputStream(f));
    }

    /** A grid of cols x rows flat cells of one colour, each cell a shade apart with a dark rim. */
    static byte[] pngBytes(int cols, int rows, int cellW, int cellH, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(cols * cellW, rows * cellH, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = new Color(rgb);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Color shade = base;
                for (int k = (r * cols + c) % 4; k > 0; k--) shade = shade.darker();
                g.setColor(shade.darker());
                g.fillRect(c * cellW, r * cellH, cellW, cellH);
                g.setColor(shade);
                g.fillRect(c * cellW + 1, r * cellH + 1, Math.max(1, cellW - 2), Math.max(1, cellH - 2));
            }
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /** /images/name.png cut by the game into cols x rows frames of cellW x cellH. */
    static void png(String name, int cols, int rows, int cellW, int cellH, int rgb) throws IOException {
        DataOutputStream o = out("/images/" + name + ".png");
        o.write(pngBytes(cols, rows, cellW, cellH, rgb));
        o.close();
    }

    /** A SpriteImage /newsprite/id: a strip of count regions of w x h, which are also its tiles. */
    static int spriteImage(int count, int w, int h, int rgb) throws IOException {
        int id = nextImageId++;
        DataOutputStream o = out("/newsprite/" + id);
        o.writeShort(w);
        o.writeShort(h);
        o.writeShort(count);
        for (int i = 0; i < count; i++) {
            o.writeShort(i * w);
            o.writeShort(0);
            o.writeShort(w);
            o.writeShort(h);
        }
        byte[] png = pngBytes(count, 1, w, h, rgb);
        o.writeInt(png.length);
        o.write(png);
        o.close();
        return id;
    }

    /**
     * A SpriteSheet /newsprite/name of w x h whose frame i shows region i of its own image; seqs[s]
     * lists the frames of sequence s (null: no sequences, the frames play in order).
     */
    static void sprite(String name, int w, int h, int rgb, int frames, int[][] seqs) throws IOException {
        int id = spriteImage(frames, w, h, rgb);
        DataOutputStream o = out("/newsprite/" + name);
        o.writeShort(w);
        o.writeShort(h);
        o.writeByte(1);
        o.writeInt(id);
        o.writeShort(frames);
        for (int i = 0; i < frames; i++) {
            o.writeByte(0);
            o.writeShort(i);
        }
        o.writeShort(frames);
        for (int i = 0; i < frames; i++) {
            o.writeShort(100);      // duration in ms
            o.writeBoolean(false);  // mirrored
            o.writeInt(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeShort(0);        // no part data records
            o.writeShort(1);        // one placement: part i at 0,0
            o.writeShort(i);
            o.writeShort(0);
            o.writeShort(0);
            o.writeByte(0);
        }
        o.writeBoolean(false);
        o.writeByte(seqs == null ? 0 : seqs.length);
        for (int s = 0; seqs != null && s < seqs.length; s++) {
            o.writeUTF("seq" + s);
            o.writeShort(seqs[s].length);
            for (int j = 0; j < seqs[s].length; j++) {
                o.writeShort(seqs[s][j]);
                o.writeShort(0);
                o.writeShort(0);
            }
        }
        o.close();
    }

    /** Frames 0..n-1 as one sequence. */
    static int[] range(int from, int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) r[i] = from + i;
        return r;
    }

    /**
     * A SpriteSet /newsprite/name.map of one layer: rows x cols tiles of tileW x tileH from a
     * tile set of `kinds` colours; cells[r][c] is the tile kind (0 leaves the cell empty).
     */
    static void mapSet(String name, int tileW, int tileH, int kinds, int rgb, int[][] cells) throws IOException {
        int id = spriteImage(kinds, tileW, tileH, rgb);
        DataOutputStream o = out("/newsprite/" + name + ".map");
        o.writeByte(1);
        o.writeShort(id);
        o.writeShort(cells.length);
        o.writeShort(cells[0].length);
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                o.writeShort(cells[r][c]);   // n is drawn as tile n+1, i.e. region n
        o.writeByte(0);     // mode: follows the view
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);    // no things
        o.writeByte(0);     // main layer
        o.writeShort(0);    // no extra records
        o.close();
    }

    static int[][] fill(int rows, int cols, int kind) {
        int[][] cells = new int[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) cells[r][c] = kind;
        return cells;
    }

    /** A minimal MIDI file /sounds/name: one track, one short note. */
    static void midi(String name) throws IOException {
        DataOutputStream o = out("/sounds/" + name);
        o.writeBytes("MThd");
        o.writeInt(6);
        o.writeShort(0);
        o.writeShort(1);
        o.writeShort(96);
        byte[] track = {0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};
        o.writeBytes("MTrk");
        o.writeInt(track.length);
        o.write(track);
        o.close();
    }

    // ---- Frames and their events (Frame: byte duration, byte frame, byte count, events) ----

    /** One Frame: held `dur` ticks, showing sprite frame (or effect code) `code`, with events. */
    static void frame(DataOutputStream o, int dur, int code, byte[]... events) throws IOException {
        o.writeByte(dur);
        o.writeByte(code);
        o.writeByte(events.length);
        for (int i = 0; i < events.length; i++) o.write(events[i]);
    }

    /** An event with no payload (types 3, 8, 14, 16, 17, 22, 24, 25). */
    static byte[] ev(int type) throws IOException {
        return evShorts(type);
    }

    static byte[] evShorts(int type, int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(type);
        for (int i = 0; i < values.length; i++) o.writeShort(values[i]);
        return b.toByteArray();
    }

    static byte[] evBytes(int type, int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(type);
        for (int i = 0; i < values.length; i++) o.writeByte(values[i]);
        return b.toByteArray();
    }

    static byte[] evText(int type, String text) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(type);
        o.writeUTF(text);
        return b.toByteArray();
    }
}
