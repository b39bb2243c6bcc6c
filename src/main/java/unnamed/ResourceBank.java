/*
 * Loads entries out of packed resource files, addressing each by an int id whose low 10 bits pick
 * the entry and whose higher bits pick the chunk file. selectChunk reads that chunk's header,
 * which holds one size and one flag byte per entry and, when hasExtraData is set, all entry bytes;
 * every accessor calls it first. Only one chunk is held at a time, so touching an id from another
 * chunk drops the previous tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceBank {
    /**
     * Static, so it is shared by every ResourceBank, while sizes, flags and data belong to each
     * instance; -1 means nothing is loaded.
     */
    protected static int currentChunk = -1;
    protected boolean hasExtraData;
    protected boolean dataInMemory;
    protected int[] sizes;
    protected byte[] data;
    protected byte[] flags;
    private static StringBuffer pathBuffer = new StringBuffer(8);

    public Image loadImage(int id, byte[] palette) {
        this.selectChunk(id);
        // For example id 3077 (3 << 10 | 5) gives chunk 3 and entry 5. Passing local on to getData
        // and getOffset keeps the current chunk, because local >> 10 is 0.
        int local = id & 0x3FF;
        byte[] buf = this.getData(local);
        int offset = this.getOffset(local);
        SpriteLoader.swapPalette(buf, offset, palette);
        Image image = SpriteLoader.createImage(buf, offset, this.sizes[local]);
        SpriteLoader.swapPalette(buf, offset, palette);
        return image;
    }

    /**
     * Returns a fresh array holding only this entry: copied from the chunk data at its offset when
     * the data is in memory, otherwise read from the entry's own part file.
     */
    public byte[] readBytes(int id) {
        this.selectChunk(id);
        int local = id & 0x3FF;
        SpriteLoader.warmUp();
        byte[] buf = new byte[this.sizes[local]];
        if (this.dataInMemory) {
            System.arraycopy(this.data, this.getOffset(local), buf, 0, buf.length);
        } else {
            readEntry(local, buf);
        }
        return buf;
    }

    /**
     * Reads from the file named by getChunkPath(currentChunk, local). A missing file or a short
     * read comes out as a RuntimeException, and closing is attempted in every case.
     */
    protected void readEntry(int local, byte[] buf) {
        String path = getChunkPath(currentChunk, local);
        DataInputStream stream = openResource(path);
        try {
            stream.readFully(buf, 0, buf.length);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Points BaseCanvas.readBuffer and readPos at the entry so shared reading code can consume it,
     * and returns the entry's length.
     */
    public int prepareReader(int id) {
        this.selectChunk(id);
        int local = id & 0x3FF;
        BaseCanvas.readBuffer = this.getData(local);
        BaseCanvas.readPos = this.getOffset(local);
        return this.sizes[local];
    }

    public DataInputStream openStream(int id) {
        this.selectChunk(id);
        int local = id & 0x3FF;
        return SpriteLoader.openByteStream(this.getData(local), this.getOffset(local), this.sizes[local]);
    }

    /**
     * Entries sit back to back, so the offset is the sum of all earlier sizes; with sizes {10, 4,
     * 7}, entry 2 starts at 14. Without in-memory data, getData returns a per-entry array, so the
     * offset is 0.
     */
    public int getOffset(int id) {
        this.selectChunk(id);
        int local = id & 0x3FF;
        int offset = 0;
        if (this.dataInMemory) {
            while (--local >= 0) {
                offset += this.sizes[local];
            }
            return offset;
        }
        return offset;
    }

    public byte getFlag(int id) {
        this.selectChunk(id);
        return this.flags[id & 0x3FF];
    }

    public int getLength(int id) {
        this.selectChunk(id);
        return this.sizes[id & 0x3FF];
    }

    public byte[] getData(int id) {
        this.selectChunk(id);
        if (this.dataInMemory) {
            return this.data;
        }
        return this.readBytes(id);
    }

    /**
     * A negative chunk clears the tables and leaves currentChunk at -1. Read failures are
     * swallowed, and currentChunk is still set to chunk afterwards.
     */
    public void selectChunk(int id) {
        // bits above the lower 10 pick the chunk file; 0 keeps the current one
        int chunk = id >> 10;
        if (chunk == 0 || chunk == currentChunk) return;
        this.reset();
        if (chunk > 0) {
            try {
                SpriteLoader.warmUp();
                DataInputStream stream = this.openChunkStream(chunk);
                if (stream != null) {
                    this.readHeader(stream);
                    stream.close();
                }
                stream = null;
                SpriteLoader.warmUp();
                SpriteLoader.warmUp();
            } catch (Exception e) {
            }
            currentChunk = chunk;
        }
    }

    void onReset() {
    }

    /**
     * Header layout: one byte, an unsigned 16-bit count, count size fields, count flag bytes,
     * then, if hasExtraData is set, an int length followed by that many data bytes. On any read
     * error the tables are cleared and false is returned.
     */
    public boolean readHeader(DataInputStream stream) {
        this.reset();
        currentChunk = 0;
        try {
            // entry sizes are stored as 2 or 4 bytes depending on the first byte's low bit
            int entrySize = 1 + (stream.read() & 0x1) << 1;
            char count = stream.readChar();
            byte[] raw = new byte[entrySize * count];
            stream.readFully(raw);
            this.sizes = new int[count];
            int total = 0;
            int rawPos = 0;
            for (int i = 0; i < count; ++i) {
                // Sizes are big-endian: with 2-byte fields, the bytes 0x01 0x02 give 0x0102, which
                // is 258.
                for (int b = entrySize - 1; b >= 0; --b) {
                    this.sizes[i] = this.sizes[i] | (0xFF & raw[rawPos++]) << (b << 3);
                }
                total += this.sizes[i];
            }
            this.flags = new byte[count];
            stream.readFully(this.flags);
            if (this.hasExtraData) {
                this.data = new byte[stream.readInt()];
                stream.readFully(this.data);
            }
            return true;
        } catch (Exception e) {
            this.reset();
            return false;
        }
    }

    public void reset() {
        this.sizes = null;
        this.flags = null;
        this.data = null;
        currentChunk = -1;
        this.onReset();
        SpriteLoader.warmUp();
    }

    public DataInputStream openResource(String path) {
        InputStream stream = this.getClass().getResourceAsStream(path);
        if (stream != null) {
            return new DataInputStream(stream);
        }
        return null;
    }

    /**
     * Sets both flags before opening, so a chunk loaded through this method keeps its entry data
     * in memory.
     */
    public DataInputStream openChunkStream(int chunk) {
        this.dataInMemory = true;
        this.hasExtraData = true;
        String path = getChunkPath(chunk, -1);
        return this.openResource(path);
    }

    protected String getChunkPath(int chunk, int idx) {
        return this.buildPath(chunk, idx, null);
    }

    /**
     * Builds "/RP" plus the chunk number, then "part" plus idx unless idx is -1, then "." plus
     * ext, with ext defaulting to "rp". The static buffer is reused on every call, and only its
     * toString copy is returned.
     */
    protected String buildPath(int chunk, int idx, String ext) {
        pathBuffer.setLength(0);
        pathBuffer.append('/');
        pathBuffer.append("RP");
        BaseCanvas.appendNumber(pathBuffer, chunk);
        if (idx != -1) {
            pathBuffer.append("part");
            BaseCanvas.appendNumber(pathBuffer, idx);
        }
        pathBuffer.append('.');
        if (ext == null) {
            ext = "rp";
        }
        pathBuffer.append(ext);
        return pathBuffer.toString();
    }
}
