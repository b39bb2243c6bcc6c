/*
 * Holds one map tile: a sprite picked by file name from a fixed table, a draw offset, grid and
 * frame settings, an active flag and a depth. The constructor sets the defaults and looks the
 * sprite up once through loadImage. TileView later reads sprite and the offsets to draw the tile,
 * and release drops the sprite and the owner link when the tile is no longer needed.
 */
package unnamed;

public class MapTile {
    /**
     * cols and rows start at 1, and frame and variant at 0; they change only through the
     * package-private setters below or direct writes to these public fields.
     */
    public int cols = 1;
    public int rows = 1;
    public int frame = 0;
    public int variant = 0;
    /**
     * Null when the constructor's file name matched no table entry, or after release; TileView
     * checks for null and then paints nothing.
     */
    public SpriteCache sprite;
    public boolean active;
    public int depth;
    SpriteFrame owner;
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * A null fileName throws NullPointerException inside loadImage, because it calls equals on it.
     * An unknown name leaves sprite null rather than failing.
     */
    public MapTile(String fileName) {
        this.offsetY = 0;
        this.offsetX = 0;
        this.setActive(true);
        this.setDepth(0);
        this.sprite = this.loadImage(fileName);
    }

    /**
     * Compares the name exactly and case-sensitively against each known name in turn, and returns
     * the SpriteCache.acquire result for the first match; for example "grass3.png" gives
     * acquire(6158). Any other name, including one with a directory prefix, returns null.
     */
    public SpriteCache loadImage(String fileName) {
        if (fileName.equals("building_00.png")) {
            return SpriteCache.acquire(6144);
        }
        if (fileName.equals("building_01.png")) {
            return SpriteCache.acquire(6145);
        }
        if (fileName.equals("building_02.png")) {
            return SpriteCache.acquire(6146);
        }
        if (fileName.equals("building_03.png")) {
            return SpriteCache.acquire(6147);
        }
        if (fileName.equals("building_04.png")) {
            return SpriteCache.acquire(6148);
        }
        if (fileName.equals("building_05.png")) {
            return SpriteCache.acquire(6149);
        }
        if (fileName.equals("building_06.png")) {
            return SpriteCache.acquire(6150);
        }
        if (fileName.equals("building_07.png")) {
            return SpriteCache.acquire(6151);
        }
        if (fileName.equals("building_08.png")) {
            return SpriteCache.acquire(6152);
        }
        if (fileName.equals("tree_01.png")) {
            return SpriteCache.acquire(6174);
        }
        if (fileName.equals("tree_02.png")) {
            return SpriteCache.acquire(6175);
        }
        if (fileName.equals("tree_03.png")) {
            return SpriteCache.acquire(6175);
        }
        if (fileName.equals("grass0.png")) {
            return SpriteCache.acquire(6154);
        }
        if (fileName.equals("grass1.png")) {
            return SpriteCache.acquire(6155);
        }
        if (fileName.equals("grass2.png")) {
            return SpriteCache.acquire(6157);
        }
        if (fileName.equals("grass3.png")) {
            return SpriteCache.acquire(6158);
        }
        if (fileName.equals("grass4.png")) {
            return SpriteCache.acquire(6159);
        }
        if (fileName.equals("grass5.png")) {
            return SpriteCache.acquire(6160);
        }
        if (fileName.equals("grass6.png")) {
            return SpriteCache.acquire(6161);
        }
        if (fileName.equals("grass7.png")) {
            return SpriteCache.acquire(6162);
        }
        if (fileName.equals("grass8.png")) {
            return SpriteCache.acquire(6163);
        }
        if (fileName.equals("grass9.png")) {
            return SpriteCache.acquire(6164);
        }
        if (fileName.equals("grass10.png")) {
            return SpriteCache.acquire(6156);
        }
        if (fileName.equals("ground.png")) {
            return SpriteCache.acquire(6165);
        }
        if (fileName.equals("landmark1.png")) {
            return SpriteCache.acquire(6166);
        }
        if (fileName.equals("landmark2.png")) {
            return SpriteCache.acquire(6167);
        }
        if (fileName.equals("landmark3.png")) {
            return SpriteCache.acquire(6168);
        }
        if (fileName.equals("landmark4.png")) {
            return SpriteCache.acquire(6169);
        }
        if (fileName.equals("landmark5.png")) {
            return SpriteCache.acquire(6170);
        }
        if (fileName.equals("deadend.png")) {
            return SpriteCache.acquire(6153);
        }
        if (fileName.equals("rock.png")) {
            return SpriteCache.acquire(6171);
        }
        if (fileName.equals("shrub2.png")) {
            return SpriteCache.acquire(6172);
        }
        if (fileName.equals("shrub4.png")) {
            return SpriteCache.acquire(6173);
        }
        return null;
    }

    /**
     * Releases the cached sprite first and then clears both references, so a second call finds
     * sprite null and leaves the cache alone; the tile has no image afterwards.
     */
    public void release() {
        if (this.sprite != null) {
            this.sprite.release();
        }
        this.sprite = null;
        this.owner = null;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    void setCols(int cols) {
        this.cols = cols;
    }

    void setRows(int rows) {
        this.rows = rows;
    }

    void setFrame(int frame) {
        this.frame = frame;
    }

    void setVariant(int variant) {
        this.variant = variant;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
