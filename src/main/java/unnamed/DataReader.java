/*
 * Reads bytes, booleans, shorts, ints and strings from the byte source that BaseCanvas exposes,
 * building multi-byte numbers least significant byte first.
 */
package unnamed;

public class DataReader
{
    public byte readByte() {
        return BaseCanvas.readByte();
    }
    
    public boolean readBoolean() {
        return BaseCanvas.readBoolean();
    }
    
    // values are stored low byte first
    public short readShort() {
        final byte low = BaseCanvas.readByte();
        return packShort(BaseCanvas.readByte(), low);
    }
    
    /**
     * The four bytes arrive lowest first, so reading 0x78, 0x56, 0x34, 0x12 returns 0x12345678.
     */
    public int readInt() {
        final byte b0 = BaseCanvas.readByte();
        final byte b1 = BaseCanvas.readByte();
        final byte b2 = BaseCanvas.readByte();
        return packInt(BaseCanvas.readByte(), b2, b1, b0);
    }
    
    /**
     * Expects a four-byte length followed by one byte per character. Each byte is widened to char
     * with sign extension, and a negative length throws NegativeArraySizeException.
     */
    public String readString() {
        final int length = this.readInt();
        final char[] data = new char[length];
        for (int i = 0; i < length; ++i) {
            data[i] = (char)BaseCanvas.readByte();
        }
        return String.valueOf(data);
    }
    
    /**
     * Each byte is masked to 0..255 before shifting so that a negative byte cannot smear sign bits
     * over the higher bytes; for example, packShort(0x01, (byte)0xFF) gives 0x01FF.
     */
    public static final int packInt(final byte b3, final byte b2, final byte b1, final byte b0) {
        return (((b3 & 0xFF) << 8 | (b2 & 0xFF)) << 8 | (b1 & 0xFF)) << 8 | (b0 & 0xFF);
    }
    
    public static final short packShort(final byte high, final byte low) {
        return (short)((high & 0xFF) << 8 | (low & 0xFF));
    }
}
