/*
 * Builds a scrolling tile map from a MapData and serves it for drawing and collision. loadMap
 * turns MapData's cell grid into a random layout of open (-1) and blocked cells, records monster
 * spawn points, fills the base and overlay AnimatedTile grids, and derives the pixel sizes and
 * scroll limits. After that, scrollX and scrollY turn a focus position into clamped offsets, and
 * paint uses those offsets to draw the layers, the base tiles and the overlay tiles, with objects
 * drawn row by row. wallMask, clipMove, ledgeAssist and spawnTile treat every non-null
 * overlayTiles cell as solid, and removeDone clears finished ones. loadMap must run first: toCol
 * and toRow divide by tileWidth and tileHeight, which stay 0 until then.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

public final class MapManager {
    /**
     * Held only while loadMap runs, and set to null at its end.
     */
    private MapData mapData;
    private Random random = new Random();
    /**
     * Cache of CacheEntry objects searched linearly by cachedTile. It lives as long as the
     * manager, so a later loadMap reuses tiles already loaded.
     */
    private Vector entries = new Vector();
    private short startX = 0;
    /**
     * Upper bound for the clamped horizontal offset in scrollX. It also shrinks minScrollX, so the
     * two bounds give a scroll range whose width is the map width minus the view width of 240.
     */
    private short maxScrollX = 48;
    /**
     * Upper bound for the clamped vertical offset in scrollY.
     */
    private short maxScrollY = 97;
    public short cols = 0;
    public short rows = 0;
    private SpriteSet backLayer = null;
    private SpriteSet edgeLayer = null;
    private SpriteSet mainLayer = null;
    /**
     * showBack, showMain and showEdge are set by scrollX and scrollY and read by paint to decide
     * which background SpriteSets to render.
     */
    private boolean showBack = true;
    private boolean showMain = true;
    private boolean showEdge = false;
    /**
     * tileScreenW and tileScreenH size the background cells. They feed visibleTilesX and
     * visibleTilesY and the mainOffset values, but not the map tile grid, which uses tileWidth and
     * tileHeight.
     */
    private short tileScreenW = 48;
    private short tileScreenH = 64;
    private short mainOffsetX = 0;
    private short edgeOffsetX = 0;
    /**
     * Set to 240 minus mapPixelWidth. Once the horizontal offset drops below it, the right end of
     * the map is inside the view and the edge layer is drawn after it.
     */
    private short edgeThreshold = 0;
    private short mainOffsetY = 0;
    private short visibleTilesX = 0;
    private short visibleTilesY = 0;
    private String[] tileNames = null;
    /**
     * Base grid indexed [row][col]. After loadMap every cell is non-null, and its offset holds the
     * unscrolled pixel position of the tile.
     */
    public AnimatedTile[][] tiles = null;
    public short tileWidth = 0;
    public short tileHeight = 0;
    /**
     * originX and originY are the screen position that puts one tile in the middle of the view.
     * scrollX and scrollY subtract the focus point from them.
     */
    private short originX = 0;
    private short originY = 0;
    private short minScrollX = 0;
    private short minScrollY = 0;
    private short paintX = 0;
    private short paintY = 0;
    /**
     * Largest overhang, in pixels, that ledgeAssist will correct. The X limit is used for up and
     * down moves and the Y limit for left and right moves.
     */
    private short stepLimitX = 14;
    private short stepLimitY = 10;
    /**
     * overlayMarks and baseMarks hold row and column pairs as Strings, in that order, for every
     * linked tile. They are used only for the linkId shuffles in loadMap.
     */
    public Vector overlayMarks = new Vector();
    public Vector baseMarks = new Vector();
    private EffectObject effectObject = null;
    private String[] overlayNames = null;
    /**
     * Overlay grid the same size as tiles. A null cell is open, and a non-null cell blocks
     * movement in wallMask, clipMove and ledgeAssist.
     */
    public AnimatedTile[][] overlayTiles = null;
    /**
     * Full clamped scroll offset. It is added to every tile offset in paint and to attackBox.x in
     * placeRole. Unlike the value scrollX returns, it is not reduced modulo tileWidth.
     */
    public short offsetX = 0;
    private short clampedX = 0;
    /**
     * Previous clamped X. The starting value -1 makes the first scrollX call recompute everything
     * unless its clamped value is itself -1.
     */
    private short lastX = -1;
    public short offsetY = 0;
    private short clampedY = 0;
    private short lastY = -1;
    /**
     * drawCols and drawRows give how many tiles paint draws across and down, counting from
     * firstCol and firstRow.
     */
    private short drawCols = 0;
    private short drawRows = 0;
    private short firstCol = 0;
    private short firstRow = 0;
    public short mapPixelWidth = 0;
    public short mapPixelHeight = 0;
    public String mapName = null;
    private String[] dropNames = null;
    private String[] monsterNames = null;
    /**
     * Flat list of triples in the order column Integer, row Integer, monster name String.
     */
    public Vector monsterSpawns = null;
    /**
     * roles, effects and items are replaced on each paint call by the vectors passed in.
     */
    private Vector roles = null;
    private Vector effects = null;
    private Vector items = null;

    /**
     * Builds the map in a fixed order: cell states, opening of the cells next to linked cells,
     * monster spawns, background layers, base tiles and their linkId shuffle, overlay tiles and
     * their shuffle, drop assignment, and finally sizes and scroll limits. An exception anywhere
     * inside the try is printed and stops the build. The tile counts after the try are computed in
     * any case, from whatever tileWidth and tileHeight hold by then.
     */
    public final void loadMap(MapData data) {
        try {
            this.mapData = data;
            this.cols = this.mapData.cols;
            this.rows = this.mapData.rows;
            this.mapName = this.mapData.name;
            this.dropNames = this.mapData.dropNames;
            this.monsterNames = this.mapData.monsterNames;
            // mapGrid holds indices into tileNames. cellState holds -1 for an open cell or an
            // index into overlayNames. cellState is MapData's own array, so every change below
            // writes into it.
            byte[][] mapGrid = this.mapData.tileGrid;
            byte[][] cellState = this.mapData.cellGrid;
            // A checkered map first resets the grid. Even rows become all 0, and odd rows
            // alternate 0 and 1 by column, so row 1 reads 0,1,0,1. Any states 2 to 5 from MapData
            // are lost. Without the flag, MapData's grid is carved as given.
            if (this.mapData.checkered) {
                for (int i = 0; i < cellState.length; i++) {
                    int j = 0;
                    while (j < cellState[0].length) {
                        if (i % 2 == 0) {
                            cellState[i][j] = 0;
                        } else {
                            cellState[i][j] = j % 2 == 0 ? (byte) 0 : (byte) 1;
                        }
                        j++;
                    }
                }
                // blockRange starts at 4, so a row pass with no region chosen still moves stepRow
                // on by 3 (4 >> 1, plus 1).
                int blockRange = 4;
                // Opens cells around the top-left corner. The monster placement below also skips the
                // 4x4 corner.
                fillRegion(0, 0, 2, cellState, 100);
                int stepRow = 0;
                while (stepRow < cellState.length) {
                    for (int x = 0; x < cellState[0].length; x++) {
                        // Each column has a chance to start a region. x jumps forward by half the
                        // region size so the region spreads around the new column, and the loop
                        // goes on past it. The threshold from randomRange(10, 45) makes most cells
                        // in the region stay blocked.
                        if (this.random.randomRange(1, 100) < 20) {
                            blockRange = this.random.randomRange(2, 5);
                            x += blockRange >> 1;
                            fillRegion(x, stepRow, blockRange, cellState, this.random.randomRange(10, 45));
                        }
                    }
                    // Rows are sampled sparsely. The step is half the last region size plus 1, so
                    // a last blockRange of 5 skips to 3 rows down and a blockRange of 2 to 2 rows
                    // down.
                    stepRow += (blockRange >> 1) + 1;
                }
            } else {
                // Same carving as the checkered branch, applied to MapData's grid as it came in.
                int blockRange = 4;
                fillRegion(0, 0, 2, cellState, 100);
                int stepRow = 0;
                while (stepRow < cellState.length) {
                    for (int x = 0; x < cellState[0].length; x++) {
                        if (this.random.randomRange(1, 100) < 20) {
                            blockRange = this.random.randomRange(2, 5);
                            x += blockRange >> 1;
                            fillRegion(x, stepRow, blockRange, cellState, this.random.randomRange(10, 45));
                        }
                    }
                    stepRow += (blockRange >> 1) + 1;
                }
            }
            // States 2 to 5 open one neighbour: 2 the cell to the left, 3 the cell to the right, 4
            // the cell above and 5 the cell below. The neighbour becomes -1, so no overlay tile is
            // built there and the monster pass may use it.
            for (int i2 = 0; i2 < cellState.length; i2++) {
                for (int j2 = 0; j2 < cellState[0].length; j2++) {
                    if (cellState[i2][j2] == 2) {
                        if (cellState[i2][j2 - 1] != -1) {
                            cellState[i2][j2 - 1] = -1;
                        }
                    } else if (cellState[i2][j2] == 3) {
                        if (cellState[i2][j2 + 1] != -1) {
                            cellState[i2][j2 + 1] = -1;
                        }
                    } else if (cellState[i2][j2] == 4) {
                        if (cellState[i2 - 1][j2] != -1) {
                            cellState[i2 - 1][j2] = -1;
                        }
                    } else if (cellState[i2][j2] == 5 && cellState[i2 + 1][j2] != -1) {
                        cellState[i2 + 1][j2] = -1;
                    }
                }
            }
            // Runs full grid passes until every monster type's count is spent. Each open cell
            // outside the 4x4 top-left corner has a small random chance per pass, so one cell can
            // receive several spawns over different passes. The typeIdx != count test stops
            // placements within a pass once the last type is done.
            if (this.monsterNames != null) {
                this.monsterSpawns = new Vector();
                int count = this.monsterNames.length;
                byte[] remaining = this.mapData.monsterCounts;
                int typeIdx = 0;
                while (typeIdx < count) {
                    for (int i3 = 0; i3 < cellState.length; i3++) {
                        for (int j3 = 0; j3 < cellState[0].length; j3++) {
                            if (typeIdx != count && cellState[i3][j3] == -1 && ((i3 > 3 || j3 > 3) && this.random.randomRange(1, 100) < 3)) {
                                this.monsterSpawns.addElement(new Integer(j3));
                                this.monsterSpawns.addElement(new Integer(i3));
                                this.monsterSpawns.addElement(this.monsterNames[typeIdx]);
                                // This writes back into MapData's monsterCounts array. A count of 0
                                // or less still places one item, because the check comes after the
                                // decrement.
                                remaining[typeIdx] = (byte) (remaining[typeIdx] - 1);
                                if (remaining[typeIdx] <= 0) {
                                    typeIdx++;
                                }
                            }
                        }
                    }
                }
            }
            // Loads the background, edge and main layers from layerNames[0], [1] and [2], each
            // with ".map" appended and the "/newsprite/" folder.
            String[] layerNames = this.mapData.layerNames;
            StringBuffer stringBuffer = new StringBuffer(String.valueOf(layerNames[0]));
            SpriteSet create = SpriteSet.create(stringBuffer.append(".map").toString(), "/newsprite/", 240, 273);
            this.backLayer = create;
            StringBuffer stringBuffer2 = new StringBuffer(String.valueOf(layerNames[1]));
            SpriteSet create2 = SpriteSet.create(stringBuffer2.append(".map").toString(), "/newsprite/", 240, 273);
            this.edgeLayer = create2;
            StringBuffer stringBuffer3 = new StringBuffer(String.valueOf(layerNames[2]));
            SpriteSet create3 = SpriteSet.create(stringBuffer3.append(".map").toString(), "/newsprite/", 240, 273);
            this.mainLayer = create3;
            int xPos = 0;
            int yPos = 0;
            int idx = 1;
            AnimatedTile sample = null;
            this.tileNames = this.mapData.tileNames;
            // Loads every tile name into the cache. The last one becomes sample, and its size sets
            // tileWidth and tileHeight for the whole grid.
            for (int i4 = 0; i4 < this.tileNames.length; i4++) {
                sample = cachedTile(this.tileNames[i4]);
            }
            // A tile with a sprite is measured through Layer. Otherwise its spriteSheet is
            // measured.
            if (sample.sprite != null) {
                this.tileWidth = (short) ((Layer) sample.sprite).getWidth();
                this.tileHeight = (short) ((Layer) sample.sprite).getHeight();
            } else {
                this.tileWidth = (short) sample.spriteSheet.getWidth();
                this.tileHeight = (short) sample.spriteSheet.getHeight();
            }
            // Each cell gets its own AnimatedTile built from the shared cached one, so per-cell
            // state such as linkId or belt doesn't leak between cells. Offsets are cumulative
            // sums, so with tileWidth 40, column 3 gets x 120.
            this.tiles = new AnimatedTile[this.rows][this.cols];
            for (int i5 = 0; i5 < this.tiles.length; i5++) {
                xPos = 0;
                for (int j4 = 0; j4 < this.tiles[0].length; j4++) {
                    AnimatedTile animatedTile = new AnimatedTile(cachedTile(this.tileNames[mapGrid[i5][j4]]));
                    this.tiles[i5][j4] = animatedTile;
                    this.tiles[i5][j4].offset.setX(xPos);
                    this.tiles[i5][j4].offset.setY(yPos);
                    // Tiles of index 1 get a running linkId 1, 2, 3... and their row and column are
                    // recorded in baseMarks. Their cell state is forced to -1 so no overlay tile
                    // sits on them.
                    if (mapGrid[i5][j4] == 1) {
                        this.tiles[i5][j4].linked = true;
                        this.tiles[i5][j4].linkId = (byte) idx++;
                        this.baseMarks.addElement(String.valueOf(i5));
                        this.baseMarks.addElement(String.valueOf(j4));
                        if (cellState[i5][j4] != -1) {
                            cellState[i5][j4] = -1;
                        }
                    } else if (mapGrid[i5][j4] == 2) {
                        this.tiles[i5][j4].sequence = 0;
                        this.tiles[i5][j4].belt = true;
                        this.tiles[i5][j4].dirFlag = 6;
                        this.tiles[i5][j4].beltSpeed = 1;
                    } else if (mapGrid[i5][j4] == 3) {
                        this.tiles[i5][j4].sequence = 0;
                        this.tiles[i5][j4].belt = true;
                        this.tiles[i5][j4].dirFlag = 4;
                        this.tiles[i5][j4].beltSpeed = 1;
                    } else if (mapGrid[i5][j4] == 4) {
                        this.tiles[i5][j4].sequence = 1;
                        this.tiles[i5][j4].belt = true;
                        this.tiles[i5][j4].dirFlag = 2;
                        this.tiles[i5][j4].beltSpeed = 1;
                    } else if (mapGrid[i5][j4] == 5) {
                        this.tiles[i5][j4].sequence = 1;
                        this.tiles[i5][j4].belt = true;
                        this.tiles[i5][j4].dirFlag = 8;
                        this.tiles[i5][j4].beltSpeed = 1;
                    }
                    xPos += this.tileWidth;
                }
                yPos += this.tileHeight;
            }
            // Ten random swaps of linkId between recorded tiles. baseMarks holds row, column pairs,
            // so an odd index is moved down to the row entry of its pair; with 6 entries, index 5
            // becomes 4. A swap can pick the same pair twice.
            if (this.baseMarks.size() > 0) {
                for (int i7 = 0; i7 < 10; i7++) {
                    int markA = this.random.randomRange(0, this.baseMarks.size() - 1);
                    int markB = this.random.randomRange(0, this.baseMarks.size() - 1);
                    if (markA % 2 != 0) {
                        markA--;
                    }
                    if (markB % 2 != 0) {
                        markB--;
                    }
                    byte temp = this.tiles[Integer.parseInt((String) this.baseMarks.elementAt(markA))][Integer.parseInt((String) this.baseMarks.elementAt(markA + 1))].linkId;
                    this.tiles[Integer.parseInt((String) this.baseMarks.elementAt(markA))][Integer.parseInt((String) this.baseMarks.elementAt(markA + 1))].linkId = this.tiles[Integer.parseInt((String) this.baseMarks.elementAt(markB))][Integer.parseInt((String) this.baseMarks.elementAt(markB + 1))].linkId;
                    this.tiles[Integer.parseInt((String) this.baseMarks.elementAt(markB))][Integer.parseInt((String) this.baseMarks.elementAt(markB + 1))].linkId = temp;
                }
            }
            // Loads every overlay name into the cache. Overlay cells are positioned with the base
            // tileWidth and tileHeight.
            this.overlayNames = this.mapData.overlayNames;
            AnimatedTile overlaySample = null;
            for (int i8 = 0; i8 < this.overlayNames.length; i8++) {
                overlaySample = cachedTile(this.overlayNames[i8]);
            }
            if (overlaySample.sprite != null) {
                ((Layer) overlaySample.sprite).getWidth();
                ((Layer) overlaySample.sprite).getHeight();
            }
            // Only cells whose state is 0 or more get a tile, and the state indexes overlayNames.
            // Cells left at -1 stay null and are open.
            this.overlayTiles = new AnimatedTile[this.rows][this.cols];
            int overlayYPos = 0;
            // The overlay linkIds count from 1 on their own, separately from the base tiles' idx.
            int nextLinkId = 1;
            for (int i9 = 0; i9 < this.overlayTiles.length; i9++) {
                int overlayXPos = 0;
                for (int j5 = 0; j5 < this.overlayTiles[0].length; j5++) {
                    if (cellState[i9][j5] >= 0) {
                        this.overlayTiles[i9][j5] = new AnimatedTile(cachedTile(this.overlayNames[cellState[i9][j5]]));
                        this.overlayTiles[i9][j5].offset.setX(overlayXPos);
                        this.overlayTiles[i9][j5].offset.setY(overlayYPos);
                        // States 2 to 5 are linked with a running linkId like the base tiles, and
                        // get entryDir 6, 4, 2 and 8 in that order.
                        if (cellState[i9][j5] > 1) {
                            this.overlayTiles[i9][j5].linked = true;
                            this.overlayTiles[i9][j5].linkId = (byte) nextLinkId++;
                            this.overlayMarks.addElement(String.valueOf(i9));
                            this.overlayMarks.addElement(String.valueOf(j5));
                            if (cellState[i9][j5] == 2) {
                                this.overlayTiles[i9][j5].entryDir = 6;
                            } else if (cellState[i9][j5] == 3) {
                                this.overlayTiles[i9][j5].entryDir = 4;
                            } else if (cellState[i9][j5] == 4) {
                                this.overlayTiles[i9][j5].entryDir = 2;
                            } else if (cellState[i9][j5] == 5) {
                                this.overlayTiles[i9][j5].entryDir = 8;
                            }
                        }
                    }
                    overlayXPos += this.tileWidth;
                }
                overlayYPos += this.tileHeight;
            }
            // Same ten paired linkId swaps as for the base tiles, using overlayMarks.
            if (this.overlayMarks.size() > 0) {
                for (int i11 = 0; i11 < 10; i11++) {
                    int markA2 = this.random.randomRange(0, this.overlayMarks.size() - 1);
                    int markB2 = this.random.randomRange(0, this.overlayMarks.size() - 1);
                    if (markA2 % 2 != 0) {
                        markA2--;
                    }
                    if (markB2 % 2 != 0) {
                        markB2--;
                    }
                    byte temp2 = this.overlayTiles[Integer.parseInt((String) this.overlayMarks.elementAt(markA2))][Integer.parseInt((String) this.overlayMarks.elementAt(markA2 + 1))].linkId;
                    this.overlayTiles[Integer.parseInt((String) this.overlayMarks.elementAt(markA2))][Integer.parseInt((String) this.overlayMarks.elementAt(markA2 + 1))].linkId = this.overlayTiles[Integer.parseInt((String) this.overlayMarks.elementAt(markB2))][Integer.parseInt((String) this.overlayMarks.elementAt(markB2 + 1))].linkId;
                    this.overlayTiles[Integer.parseInt((String) this.overlayMarks.elementAt(markB2))][Integer.parseInt((String) this.overlayMarks.elementAt(markB2 + 1))].linkId = temp2;
                }
            }
            // Assigns drop types to overlay tiles whose timer is positive. The counts are
            // MapData's dropCounts array and are consumed in place.
            if (this.mapData.dropCounts != null) {
                int typeCount = this.mapData.dropCounts.length;
                byte[] typeCounts = this.mapData.dropCounts;
                short visibleCells = 0;
                short requested = 0;
                for (int i12 = 0; i12 < this.overlayTiles.length; i12++) {
                    for (int j6 = 0; j6 < this.overlayTiles[0].length; j6++) {
                        if (this.overlayTiles[i12][j6] != null && this.overlayTiles[i12][j6].timer > 0) {
                            visibleCells = (short) (visibleCells + 1);
                        }
                    }
                }
                // If the counts ask for more drops than there are eligible tiles, each pass lowers
                // every count by 1, never below 1, until the sum fits. With counts {3, 2} and 3
                // eligible tiles, one pass gives {2, 1}, which sums to 3.
                for (int i13 = 0; i13 < typeCount; i13++) {
                    requested = (short) (requested + typeCounts[i13]);
                }
                while (requested > visibleCells) {
                    requested = 0;
                    for (int i14 = 0; i14 < typeCount; i14++) {
                        typeCounts[i14] = (byte) (typeCounts[i14] - 1);
                        if (typeCounts[i14] <= 0) {
                            typeCounts[i14] = 1;
                        }
                        requested = (short) (requested + typeCounts[i14]);
                    }
                }
                // Repeats whole-grid passes until every count is spent. Each pass gives every
                // unassigned cell with a positive timer a small random chance to take the current
                // type index in dropIndex. removeDone later spawns the matching drop name when that
                // tile finishes.
                int typeIdx2 = 0;
                while (typeIdx2 < typeCount) {
                    for (int i15 = 0; i15 < this.overlayTiles.length; i15++) {
                        for (int j7 = 0; j7 < this.overlayTiles[0].length; j7++) {
                            if (typeIdx2 != typeCount && this.overlayTiles[i15][j7] != null && this.overlayTiles[i15][j7].timer > 0 && this.random.randomRange(1, 1000) < 2 && this.overlayTiles[i15][j7].dropIndex < 0) {
                                this.overlayTiles[i15][j7].dropIndex = (byte) typeIdx2;
                                typeCounts[typeIdx2] = (byte) (typeCounts[typeIdx2] - 1);
                                if (typeCounts[typeIdx2] <= 0) {
                                    typeIdx2++;
                                }
                            }
                        }
                    }
                }
            }
            // Products are cast to short. With tileWidth 40 and 20 columns, mapPixelWidth is 800.
            this.mapPixelWidth = (short) (this.tileWidth * this.cols);
            this.mapPixelHeight = (short) (this.tileHeight * this.rows);
            // The subtraction happens before the shift. With tileWidth 40, originX is (240 - 40)
            // >> 1 = 100.
            this.originX = (short) (240 - this.tileWidth >> 1);
            this.originY = (short) (273 - this.tileHeight >> 1);
            // Continuing the example, minScrollX is 240 - 48 - 800 = -608, so the horizontal
            // offset stays within -608 to 48.
            this.minScrollX = (short) ((240 - this.maxScrollX) - this.mapPixelWidth);
            // With mapPixelHeight 640, minScrollY is 273 - 640 = -367. The upper bound is
            // maxScrollY.
            this.minScrollY = (short) (273 - this.mapPixelHeight);
            this.edgeThreshold = (short) (240 - this.mapPixelWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One tile over the whole-tile count, and one more when the view width isn't a multiple.
        // With tileScreenH 64: 273 / 64 = 4, plus 1 is 5, and the remainder 17 adds 1, giving 6.
        this.visibleTilesX = (short) ((240 / this.tileScreenW) + 1);
        if (240 % this.tileScreenW != 0) {
            this.visibleTilesX = (short) (this.visibleTilesX + 1);
        }
        this.visibleTilesY = (short) ((273 / this.tileScreenH) + 1);
        if (273 % this.tileScreenH != 0) {
            this.visibleTilesY = (short) (this.visibleTilesY + 1);
        }
        // The extra columns cover tiles cut by both view edges. With tileWidth 40: 240 / 40 = 6,
        // plus 1 is 7, and there is no remainder, so 7 columns are drawn.
        this.drawCols = (short) ((240 / this.tileWidth) + 1);
        if (240 % this.tileWidth != 0) {
            this.drawCols = (short) (this.drawCols + 1);
        }
        this.drawRows = (short) ((273 / this.tileHeight) + 1);
        if (273 % this.tileHeight != 0) {
            this.drawRows = (short) (this.drawRows + 1);
        }
        // Drops the MapData reference once the map is built. The monster and drop count arrays were
        // consumed in place.
        this.mapData = null;
    }

    // Marks free cells (0) around the start cell as -1; each one with a threshold percent chance.
    private void fillRegion(int startX, int startY, int length, byte[][] cellState, int threshold) {
        // A start cell outside the grid leaves it untouched.
        if (startX < 0 || startX >= cellState[0].length || startY < 0 || startY >= cellState.length) {
            return;
        }
        // The start cell itself opens with no random test, as long as it is still 0.
        if (cellState[startY][startX] == 0) {
            cellState[startY][startX] = -1;
        }
        // Visits rows startY ± k and columns startX ± kx for k and kx below length, which is a
        // square of side 2 * length - 1 around the start. With length 2 that is 3x3. Cells near
        // the centre are visited more than once, so they get several chances. Cells of state 1 or
        // more are never changed.
        for (int k = 0; k < length; k++) {
            int r = startY + k;
            if (r >= 0 && r < cellState.length) {
                for (int kx = 0; kx < length; kx++) {
                    int cx = startX + kx;
                    if (cx >= 0 && cx < cellState[0].length && cellState[r][cx] == 0 && this.random.randomRange(1, 100) < threshold) {
                        cellState[r][cx] = -1;
                    }
                    int cx2 = startX - kx;
                    if (cx2 >= 0 && cx2 < cellState[0].length && cellState[r][cx2] == 0 && this.random.randomRange(1, 100) < threshold) {
                        cellState[r][cx2] = -1;
                    }
                }
            }
            int r2 = startY - k;
            if (r2 >= 0 && r2 < cellState.length) {
                for (int kx2 = 0; kx2 < length; kx2++) {
                    int cx3 = startX + kx2;
                    if (cx3 >= 0 && cx3 < cellState[0].length && cellState[r2][cx3] == 0 && this.random.randomRange(1, 100) < threshold) {
                        cellState[r2][cx3] = -1;
                    }
                    int cx4 = startX - kx2;
                    if (cx4 >= 0 && cx4 < cellState[0].length && cellState[r2][cx4] == 0 && this.random.randomRange(1, 100) < threshold) {
                        cellState[r2][cx4] = -1;
                    }
                }
            }
        }
    }

    /**
     * Returns the shared AnimatedTile for key and loads it from "/file/" plus key on the first
     * request. Callers that need per-cell state wrap it in a new AnimatedTile.
     */
    private AnimatedTile cachedTile(String key) {
        for (int i = 0; i < this.entries.size(); i++) {
            CacheEntry entry = (CacheEntry) this.entries.elementAt(i);
            if (entry.matches(key)) {
                // useCount counts the lookups that passed over an entry since it last matched.
                // Each entry checked before the match gets 1 added, and the match is reset to 0.
                entry.useCount = 0;
                return (AnimatedTile) entry.resource;
            }
            entry.useCount++;
        }
        CacheEntry fresh = new CacheEntry(key);
        AnimatedTile animatedTile = new AnimatedTile(new StringBuffer("/file/").append(key).toString());
        fresh.resource = animatedTile;
        this.entries.addElement(fresh);
        return (AnimatedTile) fresh.resource;
    }

    /**
     * Turns a map X coordinate into the horizontal draw offset and returns that offset reduced to
     * within one tile when it is 0 or less. offsetX keeps the full value.
     */
    public final int scrollX(int x) {
        // With originX 100 and x 400, 100 - 400 = -300 lies inside -608 to 48, so clampedX is
        // -300.
        this.clampedX = (short) Math.max(Math.min(this.originX - x, this.maxScrollX), this.minScrollX);
        // An unchanged offset returns at once and skips all the layer and column updates.
        if (this.lastX == this.clampedX) {
            return this.clampedX;
        }
        this.lastX = this.clampedX;
        this.offsetX = this.clampedX;
        this.mainOffsetX = (short) (this.clampedX - this.tileScreenW);
        if (this.mainOffsetX <= this.tileScreenW) {
            Math.abs(this.mainOffsetX);
        }
        if (this.mapPixelWidth < 240) {
            // Continuing with mapPixelWidth 800, the threshold is -560. A clampedX of -600 shows
            // the edge layer at -600 + 800 = 200.
            if (this.clampedX < this.edgeThreshold) {
                this.showEdge = true;
                this.edgeOffsetX = (short) (this.clampedX + this.mapPixelWidth);
            } else {
                this.showEdge = false;
            }
            // When the map is scrolled left, firstCol skips the columns that are fully off screen.
            // Java's remainder keeps the sign, so -300 with tileWidth 40 gives firstCol 7 and a
            // return value of -20.
            if (this.clampedX <= 0) {
                this.showMain = false;
                this.firstCol = (short) (Math.abs(this.clampedX) / this.tileWidth);
                this.clampedX %= this.tileWidth;
            } else {
                this.firstCol = (short) 0;
                this.showMain = true;
            }
        } else {
            if (this.clampedX < this.edgeThreshold) {
                this.showEdge = true;
                this.edgeOffsetX = (short) (this.mapPixelWidth + this.clampedX);
            } else {
                this.showEdge = false;
            }
            if (this.clampedX <= 0) {
                this.showMain = false;
                this.firstCol = (short) (Math.abs(this.clampedX) / this.tileWidth);
                this.clampedX %= this.tileWidth;
            } else {
                this.firstCol = (short) 0;
                this.showMain = true;
            }
        }
        return this.clampedX;
    }

    /**
     * Vertical counterpart of scrollX. It clamps originY - y to minScrollY through maxScrollY and
     * stores the full value in offsetY.
     */
    public final int scrollY(int y) {
        this.clampedY = (short) Math.max(Math.min(this.originY - y, this.maxScrollY), this.minScrollY);
        if (this.lastY == this.clampedY) {
            return this.clampedY;
        }
        this.lastY = this.clampedY;
        this.offsetY = this.clampedY;
        this.mainOffsetY = (short) (this.clampedY - this.tileScreenH);
        // With clampedY 20 and tileScreenH 64, mainOffsetY is -44, and -44 % 64 stays -44 because
        // the remainder takes the sign of the dividend.
        if (this.mainOffsetY <= this.tileScreenH) {
            Math.abs(this.mainOffsetY);
            this.mainOffsetY %= this.tileScreenH;
        }
        // firstRow changes only when clampedY is 0 or less. For a positive offset it keeps
        // whatever it held before.
        if (this.clampedY <= 0) {
            this.firstRow = (short) (Math.abs(this.clampedY) / this.tileHeight);
            this.clampedY %= this.tileHeight;
            this.showBack = false;
        } else {
            this.showBack = true;
        }
        return this.clampedY;
    }

    /**
     * Advances every base and overlay tile once. A finished overlay tile is removed, which opens
     * that cell. If its dropIndex holds an index below dropNames.length, the manager spawns that
     * drop name at its column and row. overlayTiles must match the size of tiles.
     */
    public final void removeDone(RoleManager manager) {
        // The loops run over the size of tiles and index overlayTiles with the same row and
        // column.
        for (int i = 0; i < this.tiles.length; i++) {
            for (int j = 0; j < this.tiles[0].length; j++) {
                this.tiles[i][j].update();
                if (this.overlayTiles[i][j] != null) {
                    this.overlayTiles[i][j].update();
                    if (this.overlayTiles[i][j].isFinished()) {
                        if (this.overlayTiles[i][j].dropIndex >= 0 && this.overlayTiles[i][j].dropIndex < this.dropNames.length) {
                            manager.spawnItem(j, i, this.dropNames[this.overlayTiles[i][j].dropIndex]);
                        }
                        // Clearing the cell right after the spawn makes each finished tile spawn
                        // its drop once. The cell then counts as open for the collision methods.
                        this.overlayTiles[i][j] = null;
                    }
                }
            }
        }
    }

    // Open sides of the cell as bits: 8 up, 4 left, 2 down, 1 right.
    public final byte wallMask(int x, int y) {
        // toCol and toRow clamp negative values to 0 but not large ones, so x and y must lie
        // inside the map.
        short col = toCol(x);
        short row = toRow(y);
        byte mask = 15;
        // The first test can assign 11 (all bits but left) directly, since mask is still 15. A
        // cell on the top row with a blocked right neighbour gives 15 & 0xe = 14, then 14 & 7 = 6,
        // so left and down are open.
        if (col == 0) {
            mask = 11;
        } else if (this.overlayTiles[row][col - 1] != null) {
            mask = 11;
        }
        if (col == this.cols - 1) {
            mask = (byte) (mask & 0xe);
        } else if (this.overlayTiles[row][col + 1] != null) {
            mask = (byte) (mask & 0xe);
        }
        if (row == 0) {
            mask = (byte) (mask & 7);
        } else if (this.overlayTiles[row - 1][col] != null) {
            mask = (byte) (mask & 7);
        }
        if (row == this.rows - 1) {
            mask = (byte) (mask & 0xd);
        } else if (this.overlayTiles[row + 1][col] != null) {
            mask = (byte) (mask & 0xd);
        }
        return mask;
    }

    /**
     * Returns how far bounds may move in dir (8 up, 4 left, 2 down, 6 right), at most speed. Only
     * overlay tiles in the strip of cells next to the box are tested. For each of them, speed
     * drops while Box.overlaps reports a hit at the shifted position. The reduced speed carries
     * over to later cells, and best keeps the lowest value. Any other dir returns 0.
     */
    public final byte clipMove(int dir, int speed, Box bounds) {
        short col = toCol(bounds.x);
        short row = toRow(bounds.y);
        // colHigh and rowHigh are the cell under the box's centre, and colMax and rowMax the cell
        // under its far edge. Strip loops run through colMax or rowMax inclusive.
        short colHigh = toCol(bounds.x + (bounds.width >> 1));
        short rowHigh = toRow(bounds.y + (bounds.height >> 1));
        short colMax = toCol(bounds.x + bounds.width);
        short rowMax = toRow(bounds.y + bounds.height);
        int best = speed;
        if (dir == 8) {
            if (row - 1 >= 0) {
                for (int c = col; c < colMax + 1; c++) {
                    if (c < this.overlayTiles[0].length && this.overlayTiles[row - 1][c] != null) {
                        AnimatedTile mark = this.overlayTiles[row - 1][c];
                        while (Box.overlaps(bounds.x, bounds.y - speed, bounds, mark.offset.x, mark.offset.y, mark.offset.width, mark.offset.height)) {
                            speed--;
                        }
                    }
                    if (speed < best) {
                        best = speed;
                    }
                }
                return (byte) best;
            }
            // On the top row no tiles are tested and only the map edge limits the move. With
            // bounds.y 10 and speed 12, the result is 10.
            return (byte) (bounds.y - speed >= 0 ? speed : bounds.y);
        } else if (dir == 4) {
            if (col - 1 >= 0) {
                for (int r = row; r < rowMax + 1; r++) {
                    if (r < this.overlayTiles.length && this.overlayTiles[r][col - 1] != null) {
                        AnimatedTile mark2 = this.overlayTiles[r][col - 1];
                        while (Box.overlaps(bounds.x - speed, bounds.y, bounds, mark2.offset.x, mark2.offset.y, mark2.offset.width, mark2.offset.height)) {
                            speed--;
                        }
                    }
                    if (speed < best) {
                        best = speed;
                    }
                }
                return (byte) best;
            }
            return (byte) (bounds.x - speed >= 0 ? speed : bounds.x);
        } else if (dir == 2) {
            if (row + 1 < this.overlayTiles.length) {
                // When the cell under the box's centre holds a tile, the row below the centre row
                // is tested instead of the row below the top-left cell.
                if (this.overlayTiles[rowHigh][colHigh] != null) {
                    for (int c2 = col; c2 < colMax + 1; c2++) {
                        if (c2 < this.overlayTiles[0].length && rowHigh + 1 < this.overlayTiles.length && this.overlayTiles[rowHigh + 1][c2] != null) {
                            AnimatedTile mark3 = this.overlayTiles[rowHigh + 1][c2];
                            while (Box.overlaps(bounds.x, bounds.y + speed, bounds, mark3.offset.x, mark3.offset.y, mark3.offset.width, mark3.offset.height)) {
                                speed--;
                            }
                        }
                        if (speed < best) {
                            best = speed;
                        }
                    }
                } else {
                    for (int c3 = col; c3 < colMax + 1; c3++) {
                        if (c3 < this.overlayTiles[0].length && this.overlayTiles[row + 1][c3] != null) {
                            AnimatedTile mark4 = this.overlayTiles[row + 1][c3];
                            while (Box.overlaps(bounds.x, bounds.y + speed, bounds, mark4.offset.x, mark4.offset.y, mark4.offset.width, mark4.offset.height)) {
                                speed--;
                            }
                        }
                        if (speed < best) {
                            best = speed;
                        }
                    }
                }
                return (byte) best;
            }
            // On the bottom row the move stops at the map edge. With mapPixelHeight 640, y 600,
            // height 30 and speed 16, 646 is not below 640, so the result is 640 - 600 - 30 = 10.
            return (byte) (bounds.y + bounds.height + speed < this.mapPixelHeight ? speed : this.mapPixelHeight - bounds.y - bounds.height);
        } else if (dir == 6) {
            if (col + 1 < this.overlayTiles[0].length) {
                // Right-hand counterpart of the downward case. A tile at the centre cell makes the
                // column after the centre column the one tested.
                if (this.overlayTiles[rowHigh][colHigh] != null) {
                    for (int r2 = row; r2 < rowMax + 1; r2++) {
                        if (r2 < this.overlayTiles.length && colHigh + 1 < this.overlayTiles[0].length && this.overlayTiles[r2][colHigh + 1] != null) {
                            AnimatedTile mark5 = this.overlayTiles[r2][colHigh + 1];
                            while (Box.overlaps(bounds.x + speed, bounds.y, bounds, mark5.offset.x, mark5.offset.y, mark5.offset.width, mark5.offset.height)) {
                                speed--;
                            }
                        }
                        if (speed < best) {
                            best = speed;
                        }
                    }
                } else {
                    for (int r3 = row; r3 < rowMax + 1; r3++) {
                        if (r3 < this.overlayTiles.length && this.overlayTiles[r3][col + 1] != null) {
                            AnimatedTile mark6 = this.overlayTiles[r3][col + 1];
                            while (Box.overlaps(bounds.x + speed, bounds.y, bounds, mark6.offset.x, mark6.offset.y, mark6.offset.width, mark6.offset.height)) {
                                speed--;
                            }
                        }
                        if (speed < best) {
                            best = speed;
                        }
                    }
                }
                return (byte) best;
            }
            // In the last column only the map width limits the move, as in the downward case.
            return (byte) (bounds.x + bounds.width + speed < this.mapPixelWidth ? speed : this.mapPixelWidth - bounds.x - bounds.width);
        } else {
            return (byte) 0;
        }
    }

    /**
     * When the cell ahead in dir is open and the box overhangs into a blocked neighbour by at most
     * stepLimitX (for up and down) or stepLimitY (for left and right), returns a sideways shift
     * that lines the box up with the open cell. The shift is negative toward lower coordinates and
     * positive toward higher ones. It is range when the gap is larger than range and gap + 2
     * otherwise, and 0 when nothing applies.
     */
    public final byte ledgeAssist(int dir, int range, Role role) {
        Box bounds = role.attackBox;
        short col = toCol(bounds.x);
        short row = toRow(bounds.y);
        if (dir == 8 && row > 0) {
            if (this.overlayTiles[row - 1][col] == null) {
                // Overhang past the right edge of column col. With tileWidth 40, col 2, x 95 and
                // width 30, the gap is 125 - 120 = 5. That is within 14, so with range 8 the
                // result is -(5 + 2) = -7, which brings the right edge back to 118.
                int gap = (bounds.x + bounds.width) - ((col + 1) * this.tileWidth);
                if (gap <= this.stepLimitX) {
                    if (gap > range) {
                        return (byte) (-range);
                    }
                    return (byte) (-(gap + 2));
                }
            } else if (col + 1 < this.overlayTiles[0].length && this.overlayTiles[row - 1][col + 1] == null) {
                // The cell above is blocked but the one above and to the right is open. gap2 is
                // the distance from the box's left edge to the start of column col + 1, and the
                // result is positive.
                int gap2 = ((col + 1) * this.tileWidth) - bounds.x;
                if (gap2 <= this.stepLimitX) {
                    if (gap2 > range) {
                        return (byte) range;
                    }
                    return (byte) (gap2 + 2);
                }
            }
        } else if (dir == 2 && row + 1 < this.overlayTiles.length) {
            if (this.overlayTiles[row + 1][col] == null) {
                int gap3 = (bounds.x + bounds.width) - ((col + 1) * this.tileWidth);
                if (gap3 <= this.stepLimitX) {
                    if (gap3 > range) {
                        return (byte) (-range);
                    }
                    return (byte) (-(gap3 + 2));
                }
            } else if (col + 1 < this.overlayTiles[0].length && this.overlayTiles[row + 1][col + 1] == null) {
                int gap4 = ((col + 1) * this.tileWidth) - bounds.x;
                if (gap4 <= this.stepLimitX) {
                    if (gap4 > range) {
                        return (byte) range;
                    }
                    return (byte) (gap4 + 2);
                }
            }
        } else if (dir == 4 && col > 0) {
            if (this.overlayTiles[row][col - 1] == null) {
                // For left and right moves the same test runs on the vertical axis, with the
                // bottom edge measured against the end of row row.
                int gap5 = (bounds.y + bounds.height) - ((row + 1) * this.tileHeight);
                if (gap5 <= this.stepLimitY) {
                    if (gap5 > range) {
                        return (byte) (-range);
                    }
                    return (byte) (-(gap5 + 2));
                }
            } else if (row + 1 < this.overlayTiles.length && this.overlayTiles[row + 1][col - 1] == null) {
                int gap6 = ((row + 1) * this.tileHeight) - bounds.y;
                if (gap6 <= this.stepLimitY) {
                    if (gap6 > range) {
                        return (byte) range;
                    }
                    return (byte) (gap6 + 2);
                }
            }
        } else if (dir == 6 && col + 1 < this.overlayTiles[0].length) {
            if (this.overlayTiles[row][col + 1] == null) {
                int gap7 = (bounds.y + bounds.height) - ((row + 1) * this.tileHeight);
                if (gap7 <= this.stepLimitY) {
                    if (gap7 > range) {
                        return (byte) (-range);
                    }
                    return (byte) (-(gap7 + 2));
                }
            } else if (row + 1 < this.overlayTiles.length && this.overlayTiles[row + 1][col + 1] == null) {
                int gap8 = ((row + 1) * this.tileHeight) - bounds.y;
                if (gap8 <= this.stepLimitY) {
                    if (gap8 > range) {
                        return (byte) range;
                    }
                    return (byte) (gap8 + 2);
                }
            }
        }
        return (byte) 0;
    }

    /**
     * Writes cell and screen data onto role from its attackBox. velX and velY become the column
     * and row of the box corner, and paint uses velY to pick the row a role is drawn in. With
     * tileHeight 64 and attackBox.y 130, velY is 2.
     */
    public final void placeRole(Role role) {
        short mapX = this.offsetX;
        short mapY = this.offsetY;
        short cellW = this.tileWidth;
        short cellH = this.tileHeight;
        role.velX = (short) (role.attackBox.x / cellW);
        role.velY = (short) (role.attackBox.y / cellH);
        // width and height here hold cell indices, not sizes: the column of the sprite's
        // horizontal middle and the row 5 pixels above its bottom.
        role.width = (short) ((role.attackBox.x + (role.sprite.getWidth() / 2)) / cellW);
        role.height = (short) ((role.attackBox.y + role.sprite.getHeight() - 5) / cellH);
        role.baseY = (short) 0;
        role.baseX = (short) 0;
        // baseX and baseY are zeroed just before, so posX and posY are the box position plus the
        // full scroll offsets.
        role.posX = (short) ((role.attackBox.x + mapX) + role.baseX);
        role.posY = (short) ((role.attackBox.y + mapY) + role.baseY);
    }

    /**
     * Negative x maps to column 0. There is no upper bound, so x at or past mapPixelWidth gives a
     * column outside the grid.
     */
    public final short toCol(int x) {
        if (x < 0) {
            return (short) 0;
        }
        return (short) (x / this.tileWidth);
    }

    public final short toRow(int y) {
        if (y < 0) {
            return (short) 0;
        }
        return (short) (y / this.tileHeight);
    }

    public final AnimatedTile[][] getOverlay() {
        return this.overlayTiles;
    }

    /**
     * Puts a new, invisible tile from overlayNames[0] into an empty cell and returns true, or
     * returns false if the cell is taken. The collision methods test only for null, so the hidden
     * tile still blocks.
     */
    public final boolean spawnTile(int col, int row) {
        if (this.overlayTiles[row][col] == null) {
            this.overlayTiles[row][col] = new AnimatedTile(cachedTile(this.overlayNames[0]));
            this.overlayTiles[row][col].offset.setX((short) (col * this.tileWidth));
            this.overlayTiles[row][col].offset.setY((short) (row * this.tileHeight));
            this.overlayTiles[row][col].visible = false;
            return true;
        }
        return false;
    }

    /**
     * Draw order: background layers, then all base tiles in view, then row by row the effectObject,
     * items, roles and effects of that row, followed by that row's overlay tiles. Overlay tiles
     * thus cover objects in their own row, and objects in later rows cover them.
     */
    public final void paint(Graphics g, Vector roles, Vector drops, Vector effects, long time, EffectObject effect) {
        // The vectors are kept in fields, so the row loop below reads the lists passed to this
        // call.
        this.roles = roles;
        this.effects = effects;
        this.items = drops;
        this.effectObject = effect;
        long time2 = time;
        Graphics g2 = g;
        // All three background layers are drawn at mainOffsetY. The back and main layers use
        // mainOffsetX, and the edge layer uses edgeOffsetX.
        this.paintX = (short) this.mainOffsetX;
        if (this.showBack) {
            this.backLayer.render(g2, this.paintX, this.mainOffsetY, time2);
        }
        if (this.showMain) {
            this.paintY = (short) this.mainOffsetY;
            this.mainLayer.render(g2, this.mainOffsetX, this.paintY, time2);
        }
        if (this.showEdge) {
            this.paintY = (short) this.mainOffsetY;
            this.edgeLayer.render(g2, this.edgeOffsetX, this.paintY, time2);
        }
        // The visible window starts at firstCol and firstRow and is cut at the grid size, so a
        // window running past the last row or column draws only what exists.
        int colStart = this.firstCol;
        int rowStart = this.firstRow;
        int rowEnd = rowStart + this.drawRows;
        if (rowEnd > this.tiles.length) {
            rowEnd = this.tiles.length;
        }
        int colEnd = colStart + this.drawCols;
        if (colEnd > this.tiles[0].length) {
            colEnd = this.tiles[0].length;
        }
        for (int r = rowStart; r < rowEnd; r++) {
            for (int c = colStart; c < colEnd; c++) {
                // Tiles are placed at their stored offset plus the full scroll offset. firstCol
                // and firstRow only limit which cells are visited.
                this.tiles[r][c].draw(g2, this.tiles[r][c].offset.x + this.offsetX, this.tiles[r][c].offset.y + this.offsetY);
            }
        }
        for (int r2 = rowStart; r2 < rowEnd; r2++) {
            // The effect object is drawn in the row matching its frame, and only when dx lies
            // between minus its sprite width and 240.
            if (this.effectObject != null && this.effectObject.frame == r2) {
                EffectObject fx = this.effectObject;
                if (fx.visible && (fx.dx > (-fx.sprite.getWidth()) && fx.dx < 240)) {
                    fx.sprite.setAnchor(fx.dx, fx.dy);
                    fx.sprite.paint(g2);
                }
            }
            // Items and roles each sit in a try block, so a failing element logs and skips the
            // rest of that list for this row. Effects are not guarded.
            try {
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); i++) {
                        Item gem = (Item) this.items.elementAt(i);
                        if (gem.velY == r2) {
                            gem.draw(g2);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append(e).append(" MapManager > paintMG1 @印道具!").toString());
            }
            try {
                if (this.roles != null) {
                    for (int i2 = 0; i2 < this.roles.size(); i2++) {
                        Role stranger = (Role) this.roles.elementAt(i2);
                        if (stranger.velY == r2) {
                            stranger.paint(g2);
                        }
                    }
                }
            } catch (Exception e2) {
                System.out.println(new StringBuffer().append(e2).append(" MapManager > paintMG1 @印人物!").toString());
            }
            // Effects are matched by cellY and drawn only when turned and inside the same
            // horizontal range as the effect object.
            if (this.effects != null) {
                for (int i3 = 0; i3 < this.effects.size(); i3++) {
                    Effect mob = (Effect) this.effects.elementAt(i3);
                    if (mob.cellY == r2) {
                        if (mob.turned && (mob.drawX > (-mob.sprite.getWidth()) && mob.drawX < 240)) {
                            mob.sprite.setAnchor(mob.drawX, mob.drawY);
                            // code / 10 picks the sequence and code % 10 the cursor in it; setSequence
                            // resets the cursor, so it comes first. Code 25 gives sequence 2 with
                            // cursor 5, or cursor 8 when mirrored.
                            mob.sprite.setSequence(mob.frames[mob.frameIndex].frameIndex / 10);
                            // frame codes 5 and 6 use frames 8 and 7 when mirrored
                            if (mob.mirrored & mob.frames[mob.frameIndex].frameIndex % 10 == 5) {
                                mob.sprite.cursor = 8;
                            } else if (mob.mirrored & mob.frames[mob.frameIndex].frameIndex % 10 == 6) {
                                mob.sprite.cursor = 7;
                            } else {
                                mob.sprite.cursor = mob.frames[mob.frameIndex].frameIndex % 10;
                            }
                            mob.sprite.paint(g2);
                        }
                    }
                }
            }
            // This row's overlay tiles come last within the row, so they cover the objects drawn
            // in it.
            for (int c2 = colStart; c2 < colEnd; c2++) {
                if (this.overlayTiles[r2][c2] != null) {
                    this.overlayTiles[r2][c2].draw(g2, this.overlayTiles[r2][c2].offset.x + this.offsetX, this.overlayTiles[r2][c2].offset.y + this.offsetY);
                }
            }
        }
    }
}
