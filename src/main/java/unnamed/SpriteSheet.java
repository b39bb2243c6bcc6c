/*
 * Loads sprite definitions from a binary resource and draws their frames. readData pulls, through
 * the shared GameScreen3.dataReader, groups of source rectangles followed by sprites made of
 * frames. Each frame is a list of cells, and each cell names a rectangle and an image. loadImage
 * or loadImages supplies the images, and a cell's imageIndex selects both the image and the
 * rectangle group. drawSprite paints every cell of a frame as a clipped image region, mirroring
 * where asked. Data and images must both be loaded before drawing; releaseData and releaseImages
 * free them separately.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    /**
     * Static and overwritten by every constructor, so all sheets share the last engine passed in.
     */
    public static GameScreen3 engine;

    public static byte flags = 0;
    byte groupCount;
    int spriteCount;
    public Image[] images;
    public ShortBox[][] sourceRects;
    public AnimationData[] sprites;
    /**
     * Reused by getAnchor, so each call overwrites the previous result.
     */
    Bounds anchorPoint;
    Bounds scratchPoint;

    public SpriteSheet(GameScreen3 engine) {
        SpriteSheet.engine = engine;
        this.anchorPoint = new Bounds();
        this.scratchPoint = new Bounds();
    }

    /**
     * Fills a one-element array, so cells can use only image index 0 and rectangle group 0.
     */
    public void loadImage(int resource) {
        this.images = new Image[1];
        for (byte i = 0; i < this.images.length; i++) {
            this.images[i] = SpriteLoader.getImage(resource);
        }
    }

    /**
     * Image i pairs with rectangle group i through each cell's imageIndex.
     */
    public void loadImages(int[] resources) {
        this.images = new Image[resources.length];
        for (byte i = 0; i < resources.length; i++) {
            this.images[i] = SpriteLoader.getImage(resources[i]);
        }
    }

    public void releaseImages() {
        if (images != null) {
            for (byte i = 0; i < this.images.length; i++) {
                if (this.images[i] != null) {
                        this.images[i] = null;
                }
            }
            this.images = null;
        }
    }

    /**
     * Drops the cell arrays, frames, sprites and rectangle groups and resets spriteCount; images
     * are left for releaseImages.
     */
    public void releaseData() {
        int i = 0;
        int count = this.spriteCount;
        if (this.sprites != null) {
            for (i = 0; i < count; i++) {
                byte frameCount = this.sprites[i].frameCount;
                for (int frame = 0; frame < frameCount; frame++) {
                    if (this.sprites[i].frames[frame].cells != null) {
                        this.sprites[i].frames[frame].cells = null;
                    }
                }
                this.sprites[i].frameCount = 0;
                if (this.sprites[i].frames != null) {
                    this.sprites[i].frames = null;
                }
            }
            this.sprites = null;
        }
        if (this.sourceRects != null) {
            for (i = 0; i < this.sourceRects.length; i++) {
                if (this.sourceRects[i] != null) {
                    this.sourceRects[i] = null;
                }
            }
            this.sourceRects = null;
        }
        this.spriteCount = 0;
    }

    /**
     * Out-of-range indices give 0 instead of throwing.
     */
    public int getSpriteHeight(int index) {
        int height = 0;
        if (index < this.spriteCount && index >= 0) {
            height = this.sprites[index].height;
        }
        return height;
    }

    public int getSpriteWidth(int spriteIndex) {
        int width = 0;
        if (spriteIndex < this.spriteCount && spriteIndex >= 0) {
            width = this.sprites[spriteIndex].width;
        }
        return width;
    }

    /**
     * Reads the definitions, then loads one image per id; flags goes only to readData.
     */
    public void load(int dataId, int[] imageIds, int flags) {
        this.readData(dataId, flags);
        this.loadImages(imageIds);
    }

    /**
     * Layout in read order: a byte group count, then for each group a short byte size and that
     * many eight-byte rectangles of four shorts. Next comes a short sprite count, and for each
     * sprite, shorts for frame count, width and height. Each frame has shorts for cell count,
     * width, height, offsetX and offsetY. Each cell has shorts x, y and rectIndex, a boolean
     * mirror flag and a byte image index.
     */
    public void readData(int dataId, int flags) {
        SpriteLoader.prepareReader(dataId);
        this.groupCount = GameScreen3.dataReader.readByte();
        this.sourceRects = new ShortBox[this.groupCount][];
        int count = 0;
        int i = 0;
        int rectCount = 0;
        int j = 0;
        for (i = 0; i < this.groupCount; i++) {
            count = GameScreen3.dataReader.readShort();
            // each rectangle takes eight bytes
            rectCount = count >> 3;
            this.sourceRects[i] = new ShortBox[rectCount];
            short[] shortRect = new short[4];
            for (j = 0; j < rectCount; j++) {
                for (int k = 0; k < 4; k++) {
                    shortRect[k] = GameScreen3.dataReader.readShort();
                }
                byte next = 0;
                // The four shorts go to ShortBox in the order they were read.
                this.sourceRects[i][j] = new ShortBox(shortRect[next++], shortRect[next++], shortRect[next++], shortRect[next++]);
            }
        }
        count = GameScreen3.dataReader.readShort();
        this.spriteCount = count;
        this.sprites = new AnimationData[count];
        for (i = 0; i < count; i++) {
            // Frame and cell counts are read as shorts but stored as bytes.
            byte frameCount = (byte) GameScreen3.dataReader.readShort();
            short spriteWidth = GameScreen3.dataReader.readShort();
            short spriteHeight = GameScreen3.dataReader.readShort();
            this.sprites[i] = new AnimationData();
            this.sprites[i].frameCount = frameCount;
            this.sprites[i].width = spriteWidth;
            this.sprites[i].height = spriteHeight;
            ShopData[] frames = new ShopData[frameCount];
            this.sprites[i].frames = frames;
            byte frame = 0;
            for (frame = 0; frame < frameCount; frame++) {
                byte cellCount = (byte) GameScreen3.dataReader.readShort();
                short frameWidth = GameScreen3.dataReader.readShort();
                short frameHeight = GameScreen3.dataReader.readShort();
                short frameOffsetX = GameScreen3.dataReader.readShort();
                short frameOffsetY = GameScreen3.dataReader.readShort();
                this.sprites[i].frames[frame] = new ShopData();
                this.sprites[i].frames[frame].rect = new Bounds();
                this.sprites[i].frames[frame].cellCount = cellCount;
                this.sprites[i].frames[frame].width = frameWidth;
                this.sprites[i].frames[frame].height = frameHeight;
                this.sprites[i].frames[frame].offsetX = frameOffsetX;
                this.sprites[i].frames[frame].offsetY = frameOffsetY;
                SpriteData[] cells = new SpriteData[cellCount];
                this.sprites[i].frames[frame].cells = cells;
                for (j = 0; j < cellCount; j++) {
                    ShopData frameData = this.sprites[i].frames[frame];
                    SpriteData cel = new SpriteData();
                    cel.x = GameScreen3.dataReader.readShort();
                    cel.y = GameScreen3.dataReader.readShort();
                    cel.rectIndex = GameScreen3.dataReader.readShort();
                    cel.mirrored = GameScreen3.dataReader.readBoolean();
                    cel.imageIndex = GameScreen3.dataReader.readByte();
                    frameData.cells[j] = cel;
                }
                // with flag 1 the last two cells describe the frame's rectangle
                if (flags == 1) {
                    this.sprites[i].frames[frame].rect.x = this.sprites[i].frames[frame].cells[cellCount - 2].x;
                    this.sprites[i].frames[frame].rect.y = this.sprites[i].frames[frame].cells[cellCount - 2].y;
                    this.sprites[i].frames[frame].rect.width = this.sprites[i].frames[frame].cells[cellCount - 1].x - this.sprites[i].frames[frame].rect.x;
                    this.sprites[i].frames[frame].rect.height = this.sprites[i].frames[frame].cells[cellCount - 1].y - this.sprites[i].frames[frame].rect.y;
                }
            }
        }
    }

    public void drawSprite(Graphics g, boolean flipX, int sprIndex, int frameIndex, int dx, int dy, int flags) {
        if (this.sprites == null) {
            return;
        }
        // Returns without drawing when the sprite index is negative or the frame index is at or
        // past the sprite's frame count.
        if (sprIndex >= 0 && frameIndex < this.sprites[sprIndex].frameCount) {
            byte cellCount = this.sprites[sprIndex].frames[frameIndex].cellCount;
            for (int celIdx = 0; celIdx < cellCount; celIdx++) {
                ShopData frame = this.sprites[sprIndex].frames[frameIndex];
                // Each cell is offset from dx and dy, and its source region is
                // sourceRects[imageIndex][rectIndex].
                short cellX = frame.cells[celIdx].x;
                short cellY = frame.cells[celIdx].y;
                short rectIndex = frame.cells[celIdx].rectIndex;
                byte imageIndex = frame.cells[celIdx].imageIndex;
                short frameWidth = frame.width;
                short regionWidth = this.sourceRects[imageIndex][rectIndex].width;
                short regionHeight = this.sourceRects[imageIndex][rectIndex].height;
                short srcY = this.sourceRects[imageIndex][rectIndex].top;
                int drawY = cellY + dy;
                boolean flip = flipX;
                int drawX;
                short srcX;
                // Flipping mirrors the cell within the frame width; frame width 32, cell x 4 and
                // region width 10 put it at dx + 18.
                if (flipX) {
                    drawX = dx + (frameWidth - cellX - regionWidth);
                    srcX = this.sourceRects[imageIndex][rectIndex].left;
                } else {
                    drawX = cellX + dx;
                    srcX = this.sourceRects[imageIndex][rectIndex].left;
                }
                // a cell can be mirrored relative to the sprite
                if (frame.cells[celIdx].mirrored) {
                    flip = !flipX;
                }
                // Transform 0 draws the region as stored; 2 is the MIDP mirror transform.
                if (!flip) {
                    drawRegion(g, this.images[imageIndex], false, drawX, drawY, srcX, srcY, regionWidth, regionHeight, 0);
                } else {
                    drawRegion(g, this.images[imageIndex], true, drawX, drawY, srcX, srcY, regionWidth, regionHeight, 2);
                }
            }
        }
    }

    /**
     * Clamps the source rectangle to the image, since Graphics.drawRegion throws for regions
     * outside it. A negative origin becomes 0, and width or height is cut at the image edge; e.g.
     * image width 64, srcX 60 and w 10 give w 4. The region is drawn with a top-left anchor.
     */
    public void drawRegion(Graphics g, Image img, boolean mirrored, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        if ((srcX + w) > img.getWidth()) {
            w = img.getWidth() - srcX;
        }
        if ((srcY + h) > img.getHeight()) {
            h = img.getHeight() - srcY;
        }
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns the shared anchorPoint filled with the frame's offset and size; invalid indices
     * leave it holding the last valid frame's values.
     */
    public Bounds getAnchor(int spriteIndex, int frameIndex) {
        if (spriteIndex < this.spriteCount && frameIndex < this.sprites[spriteIndex].frameCount && spriteIndex >= 0 && frameIndex >= 0) {
            this.anchorPoint.x = this.sprites[spriteIndex].frames[frameIndex].offsetX;
            this.anchorPoint.y = this.sprites[spriteIndex].frames[frameIndex].offsetY;
            this.anchorPoint.width = this.sprites[spriteIndex].frames[frameIndex].width;
            this.anchorPoint.height = this.sprites[spriteIndex].frames[frameIndex].height;
        }
        return this.anchorPoint;
    }

    /**
     * Returns -1 only when the index is at or past spriteCount.
     */
    public int getFrameCount(int spriteIndex) {
        int count = -1;
        if (spriteIndex < this.spriteCount) {
            count = this.sprites[spriteIndex].frameCount;
        }
        return count;
    }
}
