/*
 * A sprite frame read from a table of shorts, with a placement offset, a source rectangle in a
 * shared Image, hit and advance metrics, and a mirror bit. It paints by cutting its source
 * rectangle out of the image with Graphics.drawRegion. The flip value is passed straight through
 * as the MIDP transform: 0 is none, 2 is mirror, 1 is mirror with 180 rotation, 3 is 180 rotation.
 * The static helpers apply the same flips to row-major int or byte pixel arrays in place.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFrame extends Frame {
    public short offsetX, offsetY, width, height, hitX, hitY, advance, metric;
    public byte mirrorBit;
    short srcX, srcY;
    private static int magic = 55524;
    Image image;

    /**
     * Copies only the layout and metric fields; srcX, srcY and image are not copied.
     */
    void copyTo(SpriteFrame target) {
        target.offsetX = offsetX;
        target.offsetY = offsetY;
        target.width = width;
        target.height = height;
        target.hitX = hitX;
        target.hitY = hitY;
        target.advance = advance;
        target.metric = metric;
        target.mirrorBit = mirrorBit;
    }
    public int getX(int flip) {
        if ((flip & 2) == 0) return offsetX; else return -(offsetX + width);
    }
    public int getY(int flip) {
        if ((flip & 1) == 0) return offsetY; else return -(offsetY + height);
    }
    public int getHeight(int flip) {
        return height;
    }
    public int getWidth(int flip) {
        return width;
    }
    /**
     * Assumes pixels holds width times height entries in row-major order. Flip 3 reverses the
     * whole array, which is the same as mirroring rows and then columns but takes one pass.
     */
    static void applyFlip(int[] pixels, int width, int height, int flip) {
        if (flip == 3) {
            reverse(pixels, width, height);
            return;
        }
        if ((flip & 2) != 0) mirrorRows(pixels, width, height);
        if ((flip & 1) != 0) flipColumns(pixels, width, height);
    }
    static void reverse(int[] pixels, int width, int height) {
        int i = 0, j = pixels.length - 1;
        while (i < j) {
            int temp = pixels[i];
            pixels[i] = pixels[j];
            pixels[j] = temp;
            i++;
            j--;
        }
    }
    static void mirrorRows(int[] pixels, int width, int height) {
        int row = 0;
        int line = 0;
        while (line < height) {
            // Swaps width / 2 pairs per row, so with width 3 indices 0 and 2 swap and the middle
            // pixel stays put.
            int left = row, right = (row + width) - 1, pairs = width >>> 1;
            int x = 0;
            while (x < pairs) {
                int temp = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = temp;
                left++;
                right--;
                x++;
            }
            row += width;
            line++;
        }
    }
    static void flipColumns(int[] pixels, int width, int height) {
        int x = 0;
        while (x < width) {
            // Walks each column from the top row and the bottom row toward the middle, stepping by
            // width. With height 1 there are no pairs and nothing moves.
            int top = x, bottom = (x + (width * (height - 1))), pairs = height >>> 1;
            int y = 0;
            while (y < pairs) {
                int temp = pixels[top];
                pixels[top] = pixels[bottom];
                pixels[bottom] = temp;
                top += width;
                bottom -= width;
                y++;
            }
            x++;
        }
    }
    /**
     * Byte version of the int flip above, following the same rules.
     */
    static void applyFlip(byte[] pixels, int width, int height, int flip) {
        if (flip == 3) {
            reverse(pixels, width, height);
            return;
        }
        if ((flip & 2) != 0) mirrorRows(pixels, width, height);
        if ((flip & 1) != 0) flipColumns(pixels, width, height);
    }
    static void reverse(byte[] pixels, int width, int height) {
        int i = 0, j = pixels.length - 1;
        while (i < j) {
            byte temp = pixels[i];
            pixels[i] = pixels[j];
            pixels[j] = temp;
            i++;
            j--;
        }
    }
    static void mirrorRows(byte[] pixels, int width, int height) {
        int row = 0;
        int line = 0;
        while (line < height) {
            int left = row, right = (row + width) - 1, pairs = width >>> 1;
            int x = 0;
            while (x < pairs) {
                byte temp = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = temp;
                left++;
                right--;
                x++;
            }
            row += width;
            line++;
        }
    }
    static void flipColumns(byte[] pixels, int width, int height) {
        int x = 0;
        while (x < width) {
            int top = x, bottom = (x + (width * (height - 1))), pairs = height >>> 1;
            int y = 0;
            while (y < pairs) {
                byte temp = pixels[top];
                pixels[top] = pixels[bottom];
                pixels[bottom] = temp;
                top += width;
                bottom -= width;
                y++;
            }
            x++;
        }
    }
    public void paint(Graphics g, int x, int y, int flip) {
        // The flip bits decide which edge the offset is measured from.
        if ((flip & 2) == 0) x += offsetX; else x += -(offsetX + width);
        if ((flip & 1) == 0) y += offsetY; else y += -(offsetY + height);
        short w = width, h = height, sx = srcX, sy = srcY;
        // A zero or negative size skips drawing.
        if (w > 0 && h > 0) g.drawRegion(image, sx, sy, w, h, flip, x, y, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Every frame gets the same Image, loaded once from imageId and palette; the input stream is
     * not read.
     */
    static void loadImages(SpriteFrame[] frames, int imageId, byte[] palette, DataInputStream input) {
        Image shared = SpriteLoader.loadImage(imageId, palette);
        int i = 0;
        while (i < frames.length) {
            frames[i].image = shared;
            i++;
        }
    }
    void loadFrom(short[] values) {
        offsetX = values[0];
        offsetY = values[1];
        srcX = values[2];
        srcY = values[3];
        width = values[4];
        height = values[5];
        hitX = values[6];
        hitY = values[7];
        // The top bit of values[8] is the mirror flag and the low 15 bits are the advance. Because
        // the short is sign-extended before the shift, a set top bit gives mirrorBit -1: (short)
        // 0x8005 yields advance 5 and mirrorBit -1.
        advance = (short) (values[8] & 32767);
        metric = values[9];
        mirrorBit = (byte) (values[8] >>> 15);
    }
    /**
     * Calls SpriteLoader.warmUp before wrapping this frame in a TransparentSprite.
     */
    public SpriteFrame copy() {
        SpriteLoader.warmUp();
        return new TransparentSprite(this);
    }
    public boolean isOwned() {
        return false;
    }
    public void update(int deltaMillis) {
    }
    /**
     * Replaces each element in place with its copy. An empty array, or one whose first frame
     * reports isOwned, is left as is; only the first frame is checked.
     */
    public static void copyAll(SpriteFrame[] frames) {
        if (frames.length <= 0 || frames[0].isOwned()) return;
        int i = 0;
        while (i < frames.length) {
            frames[i] = frames[i].copy();
            i++;
        }
    }

    SpriteFrame() {
    }
}
