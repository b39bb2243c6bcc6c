/*
 * Fills a rectangle with the current graphics color at a chosen alpha. It clips the rectangle to
 * the graphics clip region, then passes one shared row of ARGB pixels to BaseCanvas.drawRgb.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FillRenderer implements Fillable {
	/**
	 * Shared by every instance; it grows as needed and is never shrunk.
	 */
	private static int[] buffer;

	private void fillBuffer(int color, int count) {
		// Sized to at least the screen width, so narrower fills reuse the array. For example,
		// x=-5, width=20 with clipX=0 becomes x=0, width=15.
		int max = Math.max(count, BaseCanvas.instance.getScreenWidth());
		if (buffer == null || buffer.length < max) {
			buffer = new int[max];
		}
		for (int i = 0; i < count; i++) {
			buffer[i] = color;
		}
	}

	public void fillRect(Graphics graphics, int x, int y, int width, int height, int alpha) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipRight = clipX + graphics.getClipWidth();
		int clipBottom = clipY + graphics.getClipHeight();
		if (x < clipX) {
			width -= clipX - x;
			x = clipX;
		}
		if (x + width > clipRight) {
			width = clipRight - x;
		}
		if (width > 0) {
			if (y < clipY) {
				height -= clipY - y;
				y = clipY;
			}
			if (y + height > clipBottom) {
				height = clipBottom - y;
			}
			if (height > 0) {
				// The alpha goes into the top byte and replaces the color's own alpha.
				int color = (alpha << 24) | (graphics.getColor() & 0xFFFFFF);
				this.fillBuffer(color, width);
				BaseCanvas.drawRgb(graphics, buffer, 0, 0, x, y, width, height, true);
			}
		}
	}
}
