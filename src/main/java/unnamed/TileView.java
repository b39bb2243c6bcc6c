/*
 * Draws one MapTile at a given position, shifted by the tile's own offset. When a FrameCursor
 * overlay is attached, it handles the drawing and frame updates; otherwise the tile's sprite is
 * painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TileView {
    public MapTile tile;
    public FrameCursor overlay;

    public TileView(MapTile tile, byte part) {
        this.tile = tile;
        this.overlay = null;
    }

    public MapTile getTile() {
        return this.tile;
    }

    public void setTileFrame(int frame) {
        if (this.overlay != null) {
            this.overlay.setFrame(frame);
        }
    }

    public void paintAt(Graphics g, int x, int y) {
        if (this.getTile() == null) {
            return;
        }
        // The tile's offset is added here, so callers pass the cell position; for example, cell
        // (32, 16) with offset (0, -8) draws at (32, 8).
        int drawX = x + this.tile.offsetX;
        int drawY = y + this.tile.offsetY;
        if (this.overlay != null) {
            this.overlay.setX(drawX);
            this.overlay.setY(drawY);
            this.overlay.paint(g);
        } else if (this.tile.sprite != null) {
            this.tile.sprite.sprite.paint(g, drawX, drawY, 0);
        }
    }

    public void update(int dt) {
        if (this.overlay != null) {
            this.overlay.advance(dt);
        }
    }
}
