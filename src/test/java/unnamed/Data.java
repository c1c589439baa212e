package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Builds the big-endian files the readers take, and puts them where getResourceAsStream finds them. */
final class Data extends DataOutputStream {
    private static File dir;

    Data() { super(new ByteArrayOutputStream()); }

    Data b(int v) throws IOException { writeByte(v); return this; }
    Data s(int v) throws IOException { writeShort(v); return this; }
    Data i(int v) throws IOException { writeInt(v); return this; }
    Data utf(String v) throws IOException { writeUTF(v); return this; }
    Data raw(byte[] v) throws IOException { write(v); return this; }

    /** A count byte and that many names. */
    Data names(String... n) throws IOException {
        b(n.length);
        for (String x : n) utf(x);
        return this;
    }

    /** A frame with no events. */
    Data frame(int duration, int index) throws IOException { return b(duration).b(index).b(0); }

    byte[] bytes() { return ((ByteArrayOutputStream) out).toByteArray(); }

    DataInputStream in() { return new DataInputStream(new ByteArrayInputStream(bytes())); }

    static Frame frame(int index) throws IOException { return new Frame(new Data().frame(0, index).in()); }

    /** 16x16, one long-lived frame in eleven sequences (roles use up to 10); draws nothing. */
    static Data spriteFile() throws IOException {
        Data d = new Data().s(16).s(16).b(0).s(0).s(1).s(10000).b(0).i(0).b(0).b(0).s(0).s(0).b(0).b(11);
        for (int i = 0; i < 11; i++) d.utf("s").s(1).s(0).s(0).s(0);
        return d;
    }

    static SpriteSheet sprite() throws IOException { return new SpriteSheet(spriteFile().in(), "/", false); }

    /** Writes bytes into a fresh folder on the test class path; returns the folder as a resource prefix. */
    static synchronized String put(String name, byte[] bytes) throws Exception {
        if (dir == null) {
            File root = new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            dir = new File(root, "rt" + Long.toHexString(System.nanoTime()));
            dir.mkdirs();
            dir.deleteOnExit();
        }
        File f = new File(dir, name);
        f.deleteOnExit();
        FileOutputStream o = new FileOutputStream(f);
        o.write(bytes);
        o.close();
        return "/" + dir.getName() + "/";
    }
}
