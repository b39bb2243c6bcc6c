/*
 * load reads the grid size, tile names with draw offsets, four values per cell and lookup groups
 * from one resource. It then builds the tiles, a Rig per cell and the projection and inverse
 * matrices. update steps the actors and the cells' parts, then either scrolls by the flags in mode
 * 28 or centres the view on currentActor, clamping it in both cases. draw paints three part passes
 * with off-screen cells culled, and release disposes cells and tiles and clears the actors and
 * listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The level: an isometric grid of Rig cells (layout in res/level/FORMAT.md).
// Grid space: a cell is cellSize x cellSize units (fixed point in cellExtent); actors live there.
// Pixel space: projection maps grid to pixels (px = gx - gy, py = (gx + gy) / 2), map centre at (0, 0).
public class TileMap {
    /**
     * Grid units per cell side; on screen a cell is a 64 by 32 pixel diamond.
     */
    static final int cellSize = 32;
    /**
     * Divisor for manual scrolling: each update moves dt / 4 + 1 pixels, e.g. dt 25 gives 7.
     */
    static final int scrollSpeed = 4;

    public Rig[] cells;
    public int rowCount;
    public int colCount;
    public int columns;
    public int tileWidth = cellSize * 2;
    public int tileHeight = cellSize;
    public int viewX;
    public int viewY;
    public int savedViewX;
    public int savedViewY;
    public boolean scrollLeft;
    public boolean scrollRight;
    public boolean scrollUp;
    public boolean scrollDown;
    public Vec2 cellExtent;
    public Matrix4 projection;
    public Matrix4 inverse;
    /**
     * The view follows this actor whenever it belongs to this map and mode is not 28.
     */
    public Actor currentActor;
    public Bounds viewRect = new Bounds();
    Vector actors = new Vector();
    /**
     * Per group, each id read from the file maps to its position in that group's list.
     */
    IndexTable[] groups;
    /**
     * Both arrays hold one extra fallback tile at index tileCount, with an empty name, for missing
     * or out-of-range ids. blockedTiles are built inactive.
     */
    MapTile[] tiles;
    MapTile[] blockedTiles;
    GameListener listener;

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void load(int resId) {
        DataReader in = GameScreen3.dataReader;
        SpriteLoader.prepareReader(resId);
        this.rowCount = in.readInt();
        this.colCount = in.readInt();
        this.columns = this.colCount;
        int tileCount = in.readInt();
        String[] names = new String[tileCount];
        int[] offsets = new int[tileCount * 2];
        for (int i = 0; i < tileCount; i++) {
            names[i] = in.readString();
            offsets[i * 2] = in.readShort();
            offsets[i * 2 + 1] = in.readShort();
        }
        int cellCount = this.rowCount * this.colCount;
        // Four values per cell: ground tile, object tile, a flag byte (bit 0 blocked) and a
        // parameter byte, both bytes read unsigned.
        short[] cellData = new short[cellCount * 4];
        for (int i = 0; i < cellCount; i++) {
            cellData[i * 4] = in.readShort();
            cellData[i * 4 + 1] = in.readShort();
            cellData[i * 4 + 2] = (short) (in.readByte() & 0xFF);
            cellData[i * 4 + 3] = (short) (in.readByte() & 0xFF);
        }
        int groupCount = in.readInt();
        this.groups = new IndexTable[groupCount];
        for (int g = 0; g < groupCount; g++) {
            int n = in.readInt();
            this.groups[g] = new IndexTable(n);
            for (int i = 0; i < n; i++) {
                this.groups[g].put(in.readShort(), i);
            }
        }
        // tiles load chunk 6, so the map entry is read completely first
        SpriteLoader.clearCache();
        // tileCount + 1 slots leave room for the fallback tile.
        this.tiles = new MapTile[tileCount + 1];
        this.blockedTiles = new MapTile[tileCount + 1];
        for (int i = 0; i < tileCount; i++) {
            this.tiles[i] = makeTile(names[i], offsets[i * 2], offsets[i * 2 + 1], true);
            this.blockedTiles[i] = makeTile(names[i], offsets[i * 2], offsets[i * 2 + 1], false);
        }
        this.tiles[tileCount] = makeTile("", 0, 0, true);
        this.blockedTiles[tileCount] = makeTile("", 0, 0, false);

        this.cellExtent = new Vec2(FixedMath.fromInt(cellSize), FixedMath.fromInt(cellSize));
        // Shifts the grid so the map centre projects to pixel (0, 0): a 10 by 10 map gives ox = 0
        // and oy = -160.
        int ox = (this.rowCount - this.colCount) * (cellSize / 2);
        int oy = -(this.rowCount + this.colCount) * (cellSize / 4);
        int one = FixedMath.fromInt(1);
        // Column-major: px = gx - gy + ox and py = gx / 2 + gy / 2 + oy. Grid (32, 0) on a 10 by
        // 10 map maps to pixel (32, -144).
        this.projection = new Matrix4();
        this.projection.data[0] = one;
        this.projection.data[1] = one / 2;
        this.projection.data[4] = -one;
        this.projection.data[5] = one / 2;
        this.projection.data[12] = FixedMath.fromInt(ox);
        this.projection.data[13] = FixedMath.fromInt(oy);
        // Exact inverse of the projection: gx = px / 2 + py - oy - ox / 2 and gy = -px / 2 + py -
        // oy + ox / 2. Pixel (32, -144) with ox 0 and oy -160 gives back (32, 0).
        this.inverse = new Matrix4();
        this.inverse.data[0] = one / 2;
        this.inverse.data[1] = -one / 2;
        this.inverse.data[4] = one;
        this.inverse.data[5] = one;
        this.inverse.data[12] = FixedMath.fromInt(-oy) - FixedMath.fromInt(ox) / 2;
        this.inverse.data[13] = FixedMath.fromInt(-oy) + FixedMath.fromInt(ox) / 2;
        // The diamond's left, top, right and bottom points inside a 64 by 32 tile: (0,16), (32,0),
        // (64,16), (32,32).
        int[] corners = {0, tileHeight / 2, tileWidth / 2, 0, tileWidth, tileHeight / 2, tileWidth / 2, tileHeight};

        this.cells = new Rig[cellCount];
        for (int row = 0; row < this.rowCount; row++) {
            for (int col = 0; col < this.colCount; col++) {
                int id = row * this.colCount + col;
                // Top-left of the cell's diamond box: with ox 0, row 0 col 0 lands at px -32, and
                // each column step moves +32 x and +16 y.
                int px = (col - row) * (tileWidth / 2) - tileWidth / 2 + ox;
                int py = (col + row) * (tileHeight / 2) + oy;
                Rig cell = new Rig(px, py, row, col);
                cell.id = id;
                // load fills only parts 0 (ground) and 2 (object).
                cell.allocParts((byte) 3);
                int ground = cellData[id * 4];
                int object = cellData[id * 4 + 1];
                boolean blocked = (cellData[id * 4 + 2] & 1) != 0;
                int params = cellData[id * 4 + 3];
                cell.addParamBit(params);
                // A blocked cell always gets a ground part, drawn with the fallback tile when its
                // ground id is negative.
                if (ground >= 0 || blocked) {
                    setLayer(cell, 0, ground, blocked);
                }
                // Parameter bits 2, 4, 16 and 64 force an object part even when no object tile is
                // given.
                if (object >= 0 || (params & (2 | 4 | 16 | 64)) != 0) {
                    setLayer(cell, 2, object, false);
                }
                cell.layout(corners, this.inverse);
                this.cells[id] = cell;
                // Only a listener set before load sees the cells.
                if (this.listener != null) {
                    this.listener.assignCellAnimator(cell);
                }
            }
        }
        // The initial view puts pixel (0, 0), the map centre, in the middle of the screen.
        this.viewX = -GameScreen3.screenWidth / 2;
        this.viewY = -GameScreen3.screenHeight / 2;
        updateViewRect();
    }

    MapTile makeTile(String name, int offsetX, int offsetY, boolean walkable) {
        MapTile tile = new MapTile(name);
        tile.setOffsetX(offsetX);
        tile.setOffsetY(offsetY);
        tile.setActive(walkable);
        return tile;
    }

    void setLayer(Rig cell, int part, int tile, boolean blocked) {
        int index = tile;
        // Negative or unknown ids use the fallback: with 5 tiles the arrays hold 6, and id 9
        // becomes 5.
        if (index < 0 || index >= this.tiles.length - 1) {
            index = this.tiles.length - 1;
        }
        MapTile mapTile = blocked ? this.blockedTiles[index] : this.tiles[index];
        cell.setPart(new TileView(mapTile, (byte) part), part);
        cell.setPartId(index, part);
    }

    public Rig getCell(int id) {
        return this.cells[id];
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public IndexTable getGroup(int id) {
        return this.groups[id];
    }

    public Vec2 getStart() {
        // A fresh zero vector on every call.
        return new Vec2();
    }

    public void addActor(Actor actor) {
        if (actor != null) {
            this.actors.addElement(actor);
        }
    }

    public void nextActor() {
        if (this.actors.size() == 0) {
            this.currentActor = null;
            return;
        }
        // indexOf gives -1 when currentActor is null or not listed, so cycling starts at the first
        // actor and wraps after the last.
        int next = this.actors.indexOf(this.currentActor) + 1;
        if (next >= this.actors.size()) {
            next = 0;
        }
        this.currentActor = (Actor) this.actors.elementAt(next);
    }

    public void clearScrollFlags() {
        this.scrollLeft = false;
        this.scrollRight = false;
        this.scrollUp = false;
        this.scrollDown = false;
    }

    public void cancelDrag() {
        clearScrollFlags();
    }

    public void update(int dt) {
        for (int i = 0; i < this.actors.size(); i++) {
            ((Actor) this.actors.elementAt(i)).step(dt);
        }
        // Actors are still stepped before the cell check; without cells the view is left
        // unchanged.
        if (this.cells == null) {
            return;
        }
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].updateParts(dt);
        }
        if (GameScreen3.mode == 28) {
            int step = dt / scrollSpeed + 1;
            if (this.scrollLeft) this.viewX -= step;
            if (this.scrollRight) this.viewX += step;
            if (this.scrollUp) this.viewY -= step;
            if (this.scrollDown) this.viewY += step;
        } else if (this.currentActor != null && this.currentActor.world == this) {
            Vec3 p = this.projection.transformPoint(this.currentActor.getTranslation());
            this.viewX = FixedMath.toIntRounded(p.x) - GameScreen3.screenWidth / 2;
            this.viewY = FixedMath.toIntRounded(p.y) - GameScreen3.screenHeight / 2;
        }
        clampView();
        updateViewRect();
    }

    // the limits GameScreen's scroll arrows use
    void clampView() {
        // Half the map's pixel span bounds the view, with 60 pixels of slack on the low side.
        // colCount 10 with a 240-pixel screen gives maxX 80 and minX -380. Minimums are applied
        // last, so they win when the screen is wider than the map.
        int maxX = (this.colCount * this.tileWidth >> 1) - GameScreen3.screenWidth;
        int minX = -(this.colCount * this.tileWidth >> 1) - 60;
        int maxY = (this.rowCount * this.tileHeight >> 1) - GameScreen3.screenHeight;
        int minY = -(this.rowCount * this.tileHeight >> 1) - 60;
        if (this.viewX > maxX) this.viewX = maxX;
        if (this.viewX < minX) this.viewX = minX;
        if (this.viewY > maxY) this.viewY = maxY;
        if (this.viewY < minY) this.viewY = minY;
    }

    void updateViewRect() {
        this.viewRect.x = this.viewX;
        this.viewRect.y = this.viewY;
        this.viewRect.width = GameScreen3.screenWidth;
        this.viewRect.height = GameScreen3.screenHeight;
    }

    public void draw(Graphics g) {
        if (this.cells == null) {
            return;
        }
        // Cells up to 128 pixels beyond the screen edges are still drawn, which keeps tall tiles
        // with large offsets visible.
        int margin = 128;
        // Passes go part by part, so every ground part is drawn before any object part.
        for (int part = 0; part < 3; part++) {
            for (int i = 0; i < this.cells.length; i++) {
                Rig cell = this.cells[i];
                int x = cell.pos.x - this.viewX;
                int y = cell.pos.y - this.viewY;
                if (x < -this.tileWidth - margin || x > GameScreen3.screenWidth + margin || y < -this.tileHeight - margin || y > GameScreen3.screenHeight + margin) {
                    continue;
                }
                cell.drawPart(g, this.viewX, this.viewY, part, this.projection, false);
            }
        }
    }

    public void release() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; i++) {
                this.cells[i].dispose();
                this.cells[i] = null;
            }
            this.cells = null;
        }
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; i++) {
                // tiles and blockedTiles always share a length, so one index walks both.
                this.tiles[i].release();
                this.blockedTiles[i].release();
            }
            this.tiles = null;
            this.blockedTiles = null;
        }
        this.actors.removeAllElements();
        this.currentActor = null;
        this.groups = null;
        // The listener is cleared, so it must be set again before the next load.
        this.listener = null;
    }
}
