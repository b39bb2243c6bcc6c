/*
 * Static front end over a shared ResourceBank. Many methods forward to it, while decodeFrames
 * parses a frame-table resource into SpriteFrame objects. The header gives a frame count and bit
 * flags that decide which of ten per-frame fields are present and whether each is one or two bytes
 * wide. The table is then read field by field into a reused values array that is handed to each
 * frame.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SpriteLoader {

	private static final ResourceBank loader = new ResourceBank();
	static boolean[] flags;
	static byte[] depths;
	static short[] values;
	private static char resourceKey;
	private static int paletteOffset;

	private SpriteLoader() {
	}

	public static SpriteFrame[] loadFrames(int id) {
		return loadFrames(id, null);
	}
	public static SpriteFrame[] loadFrames(int id, byte[] palette) {
		return decodeFrames(id, palette, openStream(id), null);
	}
	private static SpriteFrame[] decodeFrames(int id, byte[] palette, DataInputStream stream, DataInputStream extraStream) {
		SpriteFrame[] frames = null;

		try {
			// The id's top six bits (mask 64512) are ORed into the key read from the stream.
			resourceKey = (char) (stream.readChar() | id & 64512);
			stream.readByte();
			int tableSize = stream.readShort() - 4;
			byte[] table = new byte[tableSize];
			int layoutBits = stream.readChar();
			int header = stream.readChar();
			stream.readFully(table);
			// The shared arrays are allocated on the first call and reused by every later call.
			if (flags == null) {
				warmUp();
				flags = new boolean[20];
				depths = new byte[10];
				values = new short[10];
			}

			// The top four header bits go to flags 16 to 19, from bit 15 downward; the low twelve
			// bits are the frame count.
			int mask = 32768;

			int i;
			for (i = 0; i < 4; ++i) {
				flags[16 + i] = (header & mask) != 0;
				mask >>= 1;
			}

			int frameCount = header & 4095;

			for (i = 0; i < 16; ++i) {
				// A zero bit sets a flag. Flags 0 to 2 switch the three field groups on, and flags
				// from 5 onward give the field widths.
				flags[i] = (layoutBits >> i & 1) == 0;
			}

			// Byte width of each field: 0 = absent, 1 = one byte, 2 = two bytes.
			int bitIndex = 5;
			int slot = 0;

			for (int group = 0; group < 3; ++group) {
				for (int k = 0; k < (group == 0 ? 2 : 4); ++k) {
					// Width bits are consumed only for present groups: if group 0 is off and group
					// 1 is on, group 1 reads flags 5 to 8.
					depths[slot++] = !flags[group] ? 0 : (flags[bitIndex++] ? (byte) 2 : (byte) 1);
				}
			}

			warmUp();
			frames = new SpriteFrame[frameCount];

			int frame;
			for (frame = 0; frame < frameCount; ++frame) {
				frames[frame] = new SpriteFrame();
			}

			SpriteFrame.loadImages(frames, resourceKey, palette, extraStream);

			// The table stores each field as a run of values for all frames.
			for (frame = 0; frame < frameCount; ++frame) {
				int offset = 0;

				for (i = 0; i < values.length; ++i) {
					int value = 0;
					int shift = depths[i] - 1;
					if (shift >= 0) {
						// Example: with 3 frames and a two-byte field, frame 1 reads at offset +
						// 2, and the next field starts at offset + 6, the end of this field's run.
						int pos = offset + (frame << shift);
						if (shift == 0) {
							value = table[pos];
							// One-byte fields 0, 1, 6 and 7 stay signed; the others are read
							// unsigned.
							if (i > 1 && i != 6 && i != 7) {
								value &= 255;
							}
						} else {
							value = (table[pos] & 255) << 8 | table[pos + 1] & 255;
						}

						offset = pos + (frameCount - frame << shift);
					}

					values[i] = (short) value;
				}

				frames[frame].loadFrom(values);
			}

			return frames;
		} catch (Exception e) {
			return null;
		}
	}
	public static Image createImage(byte[] data, int offset, int length) {
		warmUp();

		Image image = Image.createImage(data, offset, length);

		warmUp();
		return image;
	}
	public static Image getImage(int id) {
		return loadImage(id, null);
	}
	public static Image loadImage(int id, byte[] palette) {
		return loader.loadImage(id, palette);
	}
	// Swaps the PNG palette bytes starting at the given offset with the given bytes, in place.
	public static void swapPalette(byte[] png, int offset, byte[] palette) {
		if (palette != null) {
			DataInputStream stream = openByteStream(png, offset, png.length - offset);

			try {
				if (findChunkLength(stream) != -1) {
					// paletteOffset counts from the start of the stream, which began at offset, so
					// the two are added.
					int pos = offset + paletteOffset;

					for (int i = 0; i < palette.length; ++i) {
						byte old = png[pos];
						png[pos++] = palette[i];
						// The old bytes go back into palette, so a second call with the same array
						// restores the image.
						palette[i] = old;
					}
				}

			} catch (Exception e) {
				;
			}
		}
	}
	// Walks the PNG chunks; returns the PLTE chunk length with paletteOffset at its data, or -1 once IEND is reached.
	private static int findChunkLength(DataInputStream stream) throws IOException {
		// Skips the 8-byte signature, then for each chunk its 8-byte length and type header, and
		// its data plus the 4-byte CRC.
		stream.skipBytes(8);
		paletteOffset = 8;

		int length;
		int type;
		while (true) {
			length = stream.readInt();
			type = stream.readInt();
			paletteOffset += 8;
			if (1347179589 == type) {
				return length;
			}

			if (1229278788 == type) {
				break;
			}

			stream.skipBytes(length + 4);
			paletteOffset += length + 4;
		}

		return -1;
	}
	public static byte[] getBytes(int id) {
		return loader.readBytes(id);
	}
	public static int prepareReader(int id) {
		return loader.prepareReader(id);
	}
	public static DataInputStream openStream(int id) {
		DataInputStream stream;
		if ((stream = loader.openStream(id)).markSupported()) {
			stream.mark(0);
		}

		return stream;
	}
	public static byte getFlag(int id) {
		return loader.getFlag(id);
	}
	public static int getSize(int id) {
		return loader.getLength(id);
	}
	public static void clearCache() {
		loader.reset();
	}
	public static Sprite getGraphic(int id) {
		return Sprite.load(id);
	}
	public static DataInputStream openByteStream(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}
	public static TextTable openReader(int id) {
		DataInputStream stream = openStream(id);
		int count = getSize(id);
		return new TextTable(stream, count);
	}
	public static void warmUp() {
	}
}
