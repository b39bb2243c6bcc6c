/*
 * Draws a sprite frame from its own ARGB pixel copy so the frame can be flipped and faded. The
 * constructor copies the source frame's fields and reads its pixels. update only records a target
 * alpha. drawAt rewrites the buffer for a new flip or alpha just before drawing. On the first
 * alpha change, prepareAlpha either saves each pixel's alpha or marks fully transparent pixels
 * with a key colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class TransparentSprite extends SpriteFrame
{
  public void paint(javax.microedition.lcdui.Graphics g, int originX, int originY, int flipFlags) {
    // A target alpha of 0 draws nothing.
    if (alphaTarget == 0) {
      return;
    }
    drawAt(g, originX + getX(flipFlags), originY + getY(flipFlags), flipFlags);
  }
  
  private void drawAt(javax.microedition.lcdui.Graphics g, int destX, int destY, int flipFlags) {
    if (appliedFlip != flipFlags) {
      setFlip(flipFlags);
    }
    if (alphaTarget != alphaCurrent) {
      applyAlpha();
    }
    BaseCanvas.drawRgb(g, pixels, 0, width, destX, destY, width, height, true);
  }
  
  public SpriteFrame copy() {
    return this;
  }
  
  public final boolean isTransparent() {
    return true;
  }
  
  private void setFlip(int flipFlags) {
    // The XOR keeps only the flag bits that differ from those already applied: applied 1 and
    // wanted 3 gives 2.
    SpriteFrame.applyFlip(pixels, width, height, appliedFlip ^ flipFlags);
    if (alphaMask != null) {
      SpriteFrame.applyFlip(alphaMask, width, height, appliedFlip ^ flipFlags);
    }
    appliedFlip = (byte)flipFlags;
  }
  
  TransparentSprite(SpriteFrame src) {
    src.copyTo(this);
    loadPixels(src);
  }
  
  private TransparentSprite() {}
  
  public void update(int alpha) {
    alphaTarget = (byte)alpha;
  }
  
  private void applyAlpha() {
    if (alphaTarget == 0) {
      return;
    }
    if (alphaCurrent == 0) {
      // Full opacity on unprepared pixels needs no rewrite, so preparation is skipped and
      // alphaCurrent stays 0.
      if ((alphaTarget & 0xFF) == 255) {
        return;
      }
      prepareAlpha();
      alphaCurrent = -1;
    }
    if (alphaMask != null) {
      // scale the original per-pixel alpha by the target alpha
      int targetAlpha = ((alphaTarget & 0xFF) + 1 << 16);
      for (int i = pixels.length - 1; i >= 0; i--) {
        // For target 128 the factor is 129 << 16, and a mask byte of 255 gives 0x807F0000, which
        // keeps 0x80 as the new alpha.
        int mask = (alphaMask[i] & 0xFF) * targetAlpha & 0xFF000000;
        pixels[i] = (pixels[i] & 0xFFFFFF | mask);
      }
    } else {
      // pixels are fully opaque here, so XOR moves the alpha byte from the current to the target value
      int delta = (alphaTarget ^ alphaCurrent) << 24;
      for (int i = pixels.length - 1; i >= 0; i--) {
        // Key-coloured pixels keep their marker and are not faded.
        if (pixels[i] != 16711935) {
          pixels[i] ^= delta;
        }
      }
    }
    alphaCurrent = alphaTarget;
  }
  
  private void prepareAlpha() {
    boolean hasPartialAlpha = false;
    for (int i = pixels.length - 1; i >= 0; i--) {
      int a = pixels[i] >>> 24;
      if ((a != 0) && (a != 255)) {
        hasPartialAlpha = true;
        break;
      }
    }
    if (hasPartialAlpha) {
      alphaMask = new byte[pixels.length];
      for (int i = pixels.length - 1; i >= 0; i--) {
        alphaMask[i] = ((byte)(pixels[i] >>> 24));
      }
    } else {
      // fully transparent pixels are marked with the 0xFF00FF key colour
      for (int i = pixels.length - 1; i >= 0; i--) {
        int c = pixels[i];
        pixels[i] = ((c & 0xFF000000) != 0 ? 0xFF000000 | c & 0xFFFFFF : 16711935);
      }
    }
  }
  

  /**
   * Flip flags already applied to pixels and alphaMask.
   */
  private byte appliedFlip;
  

  /**
   * Alpha to show, held as a signed byte, so -1 stands for 255.
   */
  private byte alphaTarget = -1;
  
  /**
   * Alpha last written into pixels; 0 means the buffer has not been prepared yet.
   */
  private byte alphaCurrent;
  
  private int[] pixels;
  
  /**
   * Each pixel's original alpha, kept only when some pixel is partly transparent.
   */
  private byte[] alphaMask;
  
  private void loadPixels(SpriteFrame src) {
    SpriteLoader.warmUp();
    pixels = new int[width * height];
    BaseCanvas.readPixels(src.image, pixels, 0, width, src.srcX, src.srcY, width, height);
  }
}
