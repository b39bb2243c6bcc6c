/*
 * Reads a compact sprite resource into parallel int and char arrays, then draws or measures frames
 * built from shared SpriteFrame parts. load decodes variable-length integers through a static
 * reader that it sets first and clears last, packing several fields into each int. getBounds and
 * paint unpack frameRanges and partRefs the same way. getFrame caches one AtlasFrame per frame,
 * measured with no transform.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Sprite {

    int resourceId;
    SpriteFrame[] parts;
    private AtlasFrame[] frameCache;
    private static int[] tmpBounds = new int[4];
    private static DataInputStream reader;
    int[] rowOffsets;
    int[] rowSizes;
    byte[] codes;
    int[] codeParams;
    char[] partStarts;
    int[] frameRanges;
    int[] partRefs;
    int[] partOffsets;
    char[] partFlags;
    char[] extraChars;

    Sprite() {
    }

    /**
     * The cache is sized on first use from frameRanges, so load must have run. tmpBounds is a
     * shared static scratch array handed to the AtlasFrame constructor.
     */
    public AtlasFrame getFrame(int i) {
        if (frameCache == null) {
            frameCache = new AtlasFrame[getFrameCount()];
        }
        AtlasFrame ret = frameCache[i];
        if (ret == null) {
            getBounds(i, 0, tmpBounds);
            ret = new AtlasFrame(this, i, tmpBounds);
            frameCache[i] = ret;
        }
        return ret;
    }

    public void getBounds(int frame, int transform, int bounds[]) {
        // frameRanges keeps the first partRefs index in bits 16 and up and the part count in the
        // low 8 bits. For example, frames of 3 and 2 refs give 3 and 0x30002, so frame 1 covers
        // refs 3 and 4.
        int packed = frameRanges[frame];
        int part = packed >>> 16;
        int end = part + (packed & 0xff);
        int minX = 0x7fffffff;
        int minY = 0x7fffffff;
        int maxX = 0x80000000;
        int maxY = 0x80000000;
        for (; part < end; part++) {
            // Each ref packs the SpriteFrame index in bits 22-31, a signed 10-bit x offset in bits
            // 12-21, a signed 10-bit y offset in bits 2-11 and two flip bits in bits 0-1. Offsets
            // therefore range from -512 to 511.
            int ref = partRefs[part];
            // & binds before ^, so the caller's transform toggles the part's own two flags.
            int flags = ref & 3 ^ transform;
            SpriteFrame spriteframe = parts[ref >>> 22];
            int x = spriteframe.offsetX + (ref << 10 >> 22);
            int y = spriteframe.offsetY + (ref << 20 >> 22);
            if ((flags & 2) != 0) {
                // Flag 2 mirrors around zero. For example, x 5 with width 10 becomes -15, spanning
                // -15 to -5.
                x = -(x + spriteframe.width);
            }
            if ((flags & 1) != 0) {
                y = -(y + spriteframe.height);
            }
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x + spriteframe.width);
            maxY = Math.max(maxY, y + spriteframe.height);
        }

        // With no parts, minX and minY stay at Integer.MAX_VALUE and are stored as they are.
        bounds[0] = minX;
        bounds[1] = minY;
        // an empty frame reports zero size
        bounds[2] = minX == 0x7fffffff && maxX == 0x80000000 ? 0 : maxX - minX;
        bounds[3] = minY == 0x7fffffff && maxY == 0x80000000 ? 0 : maxY - minY;
    }

    public int getFrameCount() {
        return frameRanges.length;
    }

    public void paint(Graphics graphics, int frame, int x, int y, int transform) {
        int packed = frameRanges[frame];
        int start = packed >>> 16;
        int count = packed & 0xff;
        int end = start + count;

        for (int part = start; part < end; part++) {
            int ref = partRefs[part];
            int dx = ref << 10 >> 22;
            int dy = ref << 20 >> 22;
            SpriteFrame spriteframe = parts[ref >>> 22];
            // The shared part is shifted by this ref's offset only for this paint call and shifted
            // back afterwards, so other refs using the same part keep its stored offsets.
            spriteframe.offsetX += dx;
            spriteframe.offsetY += dy;
            spriteframe.paint(graphics, x, y, ref & 3 ^ transform);
            spriteframe.offsetX -= dx;
            spriteframe.offsetY -= dy;
        }

    }

    public void setParts(SpriteFrame[] parts) {
        this.parts = parts;
    }

    static Sprite load(int id) {
        Sprite sprite = new Sprite();

        try {
            reader = SpriteLoader.openStream(id);
            sprite.resourceId = id;
            // The leading byte is read and discarded.
            reader.read();
            int totalRows = reader.readChar();
            sprite.rowOffsets = new int[totalRows];
            sprite.rowSizes = new int[totalRows];
            // rowOffsets gets each row's running start in bits 16 and up and its count in the low
            // bits. The loop below ORs six bits of a signed value into bits 10-15.
            int codeCount = readRanges(sprite.rowOffsets);
            for (int row = 0; row < totalRows; row++) {
                sprite.rowOffsets[row] |= (readSigned() & 63) << 10;
            }

            sprite.codes = new byte[codeCount];
            sprite.codeParams = new int[codeCount];
            for (int code = 0; code < codeCount; code++) {
                int value = readUnsigned();
                sprite.codes[code] = (byte) value;
                // The low byte of each value becomes the code and the remaining bits become the
                // parameter, into which readBits then ORs its three fields.
                sprite.codeParams[code] = value >> 8;
            }

            readBits(sprite.codeParams);
            char frameCount = reader.readChar();
            sprite.partStarts = new char[frameCount];
            sprite.frameRanges = new int[frameCount];
            int refCount = readRanges(sprite.frameRanges);
            sprite.partRefs = new int[refCount];
            // transform flags are packed four to a byte, two bits each
            int shift = 0;
            int packed = 0;
            for (int ref = 0; ref < refCount; ref++) {
                // For example, a byte with bits 11 01 00 10 gives flags 3, 1, 0 and 2 to four
                // consecutive refs, high bits first.
                if (shift == 0) {
                    packed = readUnsigned();
                    shift = 8;
                }
                shift -= 2;
                sprite.partRefs[ref] = packed >> shift & 3;
            }

            readBits(sprite.partRefs);
            int partTotal = 0;
            for (int frame = 0; frame < frameCount; frame++) {
                // Per-frame counts are turned into running starts in partStarts, and each count is
                // also ORed into frameRanges at bit 8. For example, counts 2 and 4 give starts 0
                // and 2 and a partTotal of 6.
                int partCount = readUnsigned();
                sprite.frameRanges[frame] |= partCount << 8;
                sprite.partStarts[frame] = (char) partTotal;
                partTotal += partCount;
            }

            sprite.partOffsets = new int[partTotal];
            sprite.partFlags = new char[partTotal];
            for (int part = 0; part < partTotal; part++) {
                // partOffsets holds one signed value in bits 21-31, a second signed value's low 11
                // bits in bits 10-20, and an unsigned value ORed into the low bits.
                sprite.partOffsets[part] = readSigned() << 21;
            }

            for (int part = 0; part < partTotal; part++) {
                sprite.partOffsets[part] |= readSigned() << 21 >>> 11;
            }

            for (int part = 0; part < partTotal; part++) {
                sprite.partOffsets[part] |= readUnsigned();
            }

            for (int part = 0; part < partTotal; part++) {
                // partFlags places one value six bits up and ORs a second into the low bits.
                sprite.partFlags[part] = (char) (readUnsigned() << 6);
            }

            for (int part = 0; part < partTotal; part++) {
                sprite.partFlags[part] |= readUnsigned();
            }

            char extraCount = reader.readChar();
            sprite.extraChars = new char[extraCount];
            for (int extra = 0; extra < extraCount; extra++) {
                sprite.extraChars[extra] = (char) readUnsigned();
            }

        } catch (Exception ignored) {
        }
        // Any exception ends reading and leaves later arrays unset, but the sprite is still
        // returned. reader is cleared either way.
        reader = null;
        return sprite;
    }

    /**
     * Values 0-254 come from one byte. 255 escapes to a following 16-bit unsigned char.
     */
    private static int readUnsigned()
            throws IOException {
        int value = reader.read();
        if (value == 255) {
            value = reader.readChar();
        }
        return value;
    }

    /**
     * Signed bytes from -127 to 127 are taken directly. -128 escapes to a following 16-bit signed
     * short.
     */
    private static int readSigned()
            throws IOException {
        int value = reader.readByte();
        if (value == -128) {
            value = reader.readShort();
        }
        return value;
    }

    /**
     * Stores each entry as its running start shifted into bits 16 and up, ORed with its count, and
     * returns the sum of all counts.
     */
    private static int readRanges(int values[])
            throws IOException {
        int total = 0;
        for (int index = 0; index < values.length; index++) {
            int count = readUnsigned();
            values[index] = total << 16 | count;
            total += count;
        }

        return total;
    }

    /**
     * Makes three passes, each reading one value per entry. The first sets bits 22-31, the second
     * puts a signed value's low 10 bits at bits 12-21, and the third does the same at bits 2-11.
     * For example, a middle value of -3 decodes back to -3 through ref << 10 >> 22.
     */
    private static void readBits(int values[])
            throws IOException {
        int length = values.length;
        for (int index = 0; index < length; index++) {
            int high = readUnsigned();
            values[index] |= high << 22;
        }

        for (int index = 0; index < length; index++) {
            int middle = readSigned();
            values[index] |= middle << 22 >>> 10;
        }

        for (int index = 0; index < length; index++) {
            int low = readSigned();
            values[index] |= low << 22 >>> 20;
        }
    }
}
