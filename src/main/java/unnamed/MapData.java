package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One stage file. Layout, big-endian as DataInputStream reads it: UTF name, short cols, short
 * rows, byte checkered (0 = no), then three name lists (layer, tile, overlay names), each a count
 * byte and that many UTF strings, then the tile grid and the cell grid, each rows*cols bytes row by
 * row, then the monsters and the drops, each a count byte and that many pairs of UTF name and count
 * byte. A count of 0 for monsters or drops leaves both of that pair's arrays null.
 */
public final class MapData {
    public String name;
    public short cols;
    public short rows;
    public boolean checkered;
    public String[] layerNames;
    public String[] tileNames;
    public String[] overlayNames;
    public byte[][] tileGrid;
    public byte[][] cellGrid;
    public String[] monsterNames;
    public byte[] monsterCounts;
    public String[] dropNames;
    public byte[] dropCounts;

    public MapData(String path) throws IOException {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(path));
        this.name = dis.readUTF();
        this.cols = dis.readShort();
        this.rows = dis.readShort();
        this.checkered = dis.readByte() != 0;
        this.layerNames = readNames(dis);
        this.tileNames = readNames(dis);
        this.overlayNames = readNames(dis);
        this.tileGrid = new byte[this.rows][this.cols];
        for (int i = 0; i < this.rows; i++) {
            dis.readFully(this.tileGrid[i]);
        }
        this.cellGrid = new byte[this.rows][this.cols];
        for (int i = 0; i < this.rows; i++) {
            dis.readFully(this.cellGrid[i]);
        }
        int n = dis.readByte();
        if (n > 0) {
            this.monsterNames = new String[n];
            this.monsterCounts = new byte[n];
            for (int i = 0; i < n; i++) {
                this.monsterNames[i] = dis.readUTF();
                this.monsterCounts[i] = dis.readByte();
            }
        }
        n = dis.readByte();
        if (n > 0) {
            this.dropNames = new String[n];
            this.dropCounts = new byte[n];
            for (int i = 0; i < n; i++) {
                this.dropNames[i] = dis.readUTF();
                this.dropCounts[i] = dis.readByte();
            }
        }
        dis.close();
    }

    private static String[] readNames(DataInputStream dis) throws IOException {
        String[] names = new String[dis.readByte()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dis.readUTF();
        }
        return names;
    }
}
