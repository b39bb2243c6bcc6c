package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    public static GameScreen3 engine;

    public static byte flags = 0;
    byte groupCount;
    int spriteCount;
    public Image[] images;
    public ShortBox[][] sourceRects;
    public AnimationData[] sprites;
    Bounds anchorPoint;
    Bounds scratchPoint;

    public SpriteSheet(GameScreen3 engine) {
        SpriteSheet.engine = engine;
        this.anchorPoint = new Bounds();
        this.scratchPoint = new Bounds();
    }

    public void loadImage(int resource) {
        this.images = new Image[1];
        for (byte pass = 0; pass < this.images.length; pass++) {
            this.images[pass] = SpriteLoader.getImage(resource);
        }
    }

    public void loadImages(int[] resources) {
        this.images = new Image[resources.length];
        for (byte pass = 0; pass < resources.length; pass++) {
            this.images[pass] = SpriteLoader.getImage(resources[pass]);
        }
    }

    public void releaseImages() {
        if (images != null) {
            for (byte pass = 0; pass < this.images.length; pass++) {
                if (this.images[pass] != null) {
                        this.images[pass] = null;
                }
            }
            this.images = null;
        }
    }

    public void releaseData() {
        int pass = 0;
        int a = this.spriteCount;
        if (this.sprites != null) {
            for (pass = 0; pass < a; pass++) {
                byte b = this.sprites[pass].type;
                for (int c = 0; c < b; c++) {
                    if (this.sprites[pass].frames[c].cells != null) {
                        this.sprites[pass].frames[c].cells = null;
                    }
                }
                this.sprites[pass].type = 0;
                if (this.sprites[pass].frames != null) {
                    this.sprites[pass].frames = null;
                }
            }
            this.sprites = null;
        }
        if (this.sourceRects != null) {
            for (pass = 0; pass < this.sourceRects.length; pass++) {
                if (this.sourceRects[pass] != null) {
                    this.sourceRects[pass] = null;
                }
            }
            this.sourceRects = null;
        }
        this.spriteCount = 0;
    }

    public int getSpriteOffset(int index) {
        int i = 0;
        if (index < this.spriteCount && index >= 0) {
            i = this.sprites[index].spriteOffsetY;
        }
        return i;
    }

    public int getSpriteBase(int base) {
        int index = base;
        int r = 0;
        if (index < this.spriteCount && index >= 0) {
            r = this.sprites[index].spriteOffsetX;
        }
        return r;
    }

    public void load(int resA, int[] e2dImages, int flags) {
        this.readData(resA, flags);
        this.loadImages(e2dImages);
    }

    public void readData(int resb, int flags) {
        SpriteLoader.getLength(resb);
        this.groupCount = GameScreen3.dataReader.readByte();
        this.sourceRects = new ShortBox[this.groupCount][];
        int a = 0;
        int d = 0;
        int b = 0;
        int c = 0;
        for (d = 0; d < this.groupCount; d++) {
            a = GameScreen3.dataReader.readShort();
            // each rectangle takes eight bytes
            b = a >> 3;
            this.sourceRects[d] = new ShortBox[b];
            short[] shortRect = new short[4];
            for (c = 0; c < b; c++) {
                for (int ff = 0; ff < 4; ff++) {
                    shortRect[ff] = GameScreen3.dataReader.readShort();
                }
                byte g = 0;
                this.sourceRects[d][c] = new ShortBox(shortRect[g++], shortRect[g++], shortRect[g++], shortRect[g++]);
            }
        }
        a = GameScreen3.dataReader.readShort();
        this.spriteCount = a;
        this.sprites = new AnimationData[a];
        for (d = 0; d < a; d++) {
            byte spriteType = (byte) GameScreen3.dataReader.readShort();
            short spriteX = GameScreen3.dataReader.readShort();
            short spriteY = GameScreen3.dataReader.readShort();
            this.sprites[d] = new AnimationData();
            this.sprites[d].type = spriteType;
            this.sprites[d].spriteOffsetX = spriteX;
            this.sprites[d].spriteOffsetY = spriteY;
            ShopData[] frames = new ShopData[spriteType];
            this.sprites[d].frames = frames;
            byte e = 0;
            for (e = 0; e < spriteType; e++) {
                byte frameType = (byte) GameScreen3.dataReader.readShort();
                short frameX = GameScreen3.dataReader.readShort();
                short frameY = GameScreen3.dataReader.readShort();
                short frameOffsetX = GameScreen3.dataReader.readShort();
                short frameOffsetY = GameScreen3.dataReader.readShort();
                this.sprites[d].frames[e] = new ShopData();
                this.sprites[d].frames[e].rect = new Bounds();
                this.sprites[d].frames[e].kind = frameType;
                this.sprites[d].frames[e].posX = frameX;
                this.sprites[d].frames[e].posY = frameY;
                this.sprites[d].frames[e].offsetX = frameOffsetX;
                this.sprites[d].frames[e].offsetY = frameOffsetY;
                SpriteData[] cells = new SpriteData[frameType];
                this.sprites[d].frames[e].cells = cells;
                for (c = 0; c < frameType; c++) {
                    ShopData f2d = this.sprites[d].frames[e];
                    SpriteData cel = new SpriteData();
                    cel.sourceX = GameScreen3.dataReader.readShort();
                    cel.sourceY = GameScreen3.dataReader.readShort();
                    cel.sourceWidth = GameScreen3.dataReader.readShort();
                    cel.visible = GameScreen3.dataReader.readBoolean();
                    cel.flipMode = GameScreen3.dataReader.readByte();
                    f2d.cells[c] = cel;
                }
                // with flag 1 the last two cells describe the frame's rectangle
                if (flags == 1) {
                    this.sprites[d].frames[e].rect.x = this.sprites[d].frames[e].cells[frameType - 2].sourceX;
                    this.sprites[d].frames[e].rect.y = this.sprites[d].frames[e].cells[frameType - 2].sourceY;
                    this.sprites[d].frames[e].rect.width = this.sprites[d].frames[e].cells[frameType - 1].sourceX - this.sprites[d].frames[e].rect.x;
                    this.sprites[d].frames[e].rect.height = this.sprites[d].frames[e].cells[frameType - 1].sourceY - this.sprites[d].frames[e].rect.y;
                }
            }
        }
    }

    public void drawSprite(Graphics g, boolean flipX, int sprIndex, int frm, int dx, int dy, int flags) {
        if (this.sprites == null) {
            return;
        }
        if (sprIndex >= 0 && frm < this.sprites[sprIndex].type) {
            byte cellCount = this.sprites[sprIndex].frames[frm].kind;
            for (int celIdx = 0; celIdx < cellCount; celIdx++) {
                ShopData frame = this.sprites[sprIndex].frames[frm];
                short cellX = frame.cells[celIdx].sourceX;
                short cellY = frame.cells[celIdx].sourceY;
                short rectIndex = frame.cells[celIdx].sourceWidth;
                byte imageIndex = frame.cells[celIdx].flipMode;
                short posX = frame.posX;
                short regionWidth = this.sourceRects[imageIndex][rectIndex].width;
                short regionHeight = this.sourceRects[imageIndex][rectIndex].height;
                short srcY = this.sourceRects[imageIndex][rectIndex].top;
                int drawY = cellY + dy;
                boolean flip = flipX;
                int drawX;
                short srcX;
                if (flipX) {
                    drawX = dx + (posX - cellX - regionWidth);
                    srcX = this.sourceRects[imageIndex][rectIndex].left;
                } else {
                    drawX = cellX + dx;
                    srcX = this.sourceRects[imageIndex][rectIndex].left;
                }
                // a cell can be mirrored relative to the sprite
                if (frame.cells[celIdx].visible) {
                    flip = !flipX;
                }
                int c = 0 + imageIndex;
                if (!flip) {
                    drawRegion(g, this.images[c], false, drawX, drawY, srcX, srcY, regionWidth, regionHeight, 0);
                } else if (flip) {
                    drawRegion(g, this.images[c], true, drawX, drawY, srcX, srcY, regionWidth, regionHeight, 2);
                }
            }
        }
    }

    public void drawRegion(Graphics g, Image img, boolean e2dTransform, int x, int y, int srcX, int srcY, int w, int h, int transform) {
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

    public Bounds getAnchor(int kind, int index) {
        if (kind < this.spriteCount && index < this.sprites[kind].type && kind >= 0 && index >= 0) {
            this.anchorPoint.x = this.sprites[kind].frames[index].offsetX;
            this.anchorPoint.y = this.sprites[kind].frames[index].offsetY;
            this.anchorPoint.width = this.sprites[kind].frames[index].posX;
            this.anchorPoint.height = this.sprites[kind].frames[index].posY;
        }
        return this.anchorPoint;
    }

    public int getFrameCount(int kind) {
        int results = -1;
        if (kind < this.spriteCount) {
            results = this.sprites[kind].type;
        }
        return results;
    }
}
