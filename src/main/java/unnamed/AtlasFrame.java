/*
 * A frame that is one indexed image inside a shared Sprite sheet, with an offset and size used to
 * place it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AtlasFrame extends Frame {
	private final Sprite sheet;
	private final short index;
	public final short offsetX;
	public final short offsetY;
	public final short width;
	public final short height;

	AtlasFrame(Sprite sprite, int index, int[] bounds) {
		this.sheet = sprite;
		this.index = (short) index;
		this.offsetX = (short) bounds[0];
		this.offsetY = (short) bounds[1];
		this.width = (short) bounds[2];
		this.height = (short) bounds[3];
	}
	/**
	 * When bit 2 of flip is set, the offset is measured from the right edge: offsetX 3 with width
	 * 10 gives -13. getY does the same vertically with bit 1.
	 */
	public int getX(int flip) {
		if ((flip & 2) == 0) return offsetX; else return -(offsetX + width);
	}
	public int getY(int flip) {
		if ((flip & 1) == 0) return offsetY; else return -(offsetY + height);
	}
	/**
	 * Size does not change with flip, so the flip argument is ignored here and in getHeight.
	 */
	public int getWidth(int flip) {
		return width;
	}
	public int getHeight(int flip) {
		return height;
	}
	public void paint(Graphics g, int x, int y, int flip) {
		this.sheet.paint(g, this.index, x, y, flip);
	}
}
