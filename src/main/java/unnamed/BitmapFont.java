/*
 * Measures and draws text with a set of sprite glyphs, or with the platform's medium system font
 * when no set is loaded. Glyph lookup is a binary search on the character code that setGlyphs
 * stores in each glyph's hitX, so the set is expected in ascending code order. The width helpers
 * feed drawChars, which moves x and y for the anchor, then paints glyph by glyph, stepping by each
 * advance. Every string call copies through one static char buffer, so all instances share it and
 * each call overwrites it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
    public BitmapFont() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        tracking = 1;
    }

    public boolean hasGlyphs() {
        return glyphs != null;
    }

    public SpriteFrame[] getGlyphs() {
        return glyphs;
    }

    public void setGlyphs(SpriteFrame[] spriteFrames) {
        glyphs = spriteFrames;
        // Metric 255 on glyph 3 marks a set not yet converted; setting it to 0 makes later calls
        // with the same array skip the conversion.
        if (glyphs != null && glyphs[3].metric == 255) {
            glyphs[3].metric = 0;
            short total = 0;
            for (int i = 0; i < glyphs.length; i++) {
                SpriteFrame spriteFrame = glyphs[i];
                // Each glyph's offsetX and offsetY pack a 16-bit step (high and low byte) added to
                // a running total that becomes its character code in hitX, e.g. steps 65 then 1
                // give codes 65 and 66; the old hit point then moves into the offsets.
                total += ((spriteFrame.offsetX << 8) + (spriteFrame.offsetY & 255));
                spriteFrame.offsetX = spriteFrame.hitX;
                spriteFrame.offsetY = spriteFrame.hitY;
                spriteFrame.hitX = total;
            }
        }
    }

    /**
     * Returns null when no glyph has the character or no set is loaded; callers then use
     * glyphs[2].metric as the advance.
     */
    public SpriteFrame findGlyph(char ch) {
        SpriteFrame glyph = null;
        if (glyphs != null) {
            int lo = 0;
            int hi = glyphs.length - 1;
            while (lo <= hi) {
                int mid = (lo + hi) >> 1;
                char c = (char) glyphs[mid].hitX;
                if (c < ch) {
                    lo = mid + 1;
                } else if (c > ch) {
                    hi = mid - 1;
                } else {
                    return glyphs[mid];
                }
            }
        }
        return glyph;
    }

    public int getBaselinePosition() {
        int baseline = 0;
        if (glyphs != null) {
            // Fixed glyph slots carry set-wide metrics: 0 height, 1 baseline, 2 advance for
            // missing characters, 6 kerning.
            baseline = glyphs[1].metric;
        } else if (font != null) {
            baseline = font.getBaselinePosition();
        }
        return baseline;
    }

    public boolean hasKerning() {
        return getKerning() != 0;
    }

    private int getKerning() {
        short kerning = 0;
        if (glyphs != null)
            kerning = glyphs[6].metric;

        return kerning;
    }

    public int getHeight() {
        int height = 0;
        if (glyphs != null) {
            height = glyphs[0].metric;
        } else if (font != null) {
            height = font.getHeight();
        }
        return height;
    }

    public int charWidth(char ch) {
        ensureBuffer(1);
        charBuf[0] = ch;
        return charsWidth(charBuf, 0, 1);
    }

    public int stringWidth(String str) {
        return stringWidthRange(str, 0, str.length());
    }

    public int stringWidthRange(String str, int offset, int length) {
        copyToBuffer(str, offset, length);
        return charsWidth(charBuf, 0, length);
    }

    /**
     * Sums advances over chars[offset, offset+length), adding glyphs[2].metric for each missing
     * character; with no glyphs, a zero length gives 0.
     */
    public int charsWidth(char chars[], int offset, int length) {
        int width = 0;
        if (glyphs != null) {
            int end = length + offset;
            for (int i = offset; i < end; i++) {
                SpriteFrame glyph = findGlyph(chars[i]);
                width += glyph != null ? glyph.advance : glyphs[2].metric;
            }

        } else if (length != 0 && font != null) {
            width = font.charsWidth(chars, offset, length);
        }
        return width;
    }

    /**
     * Left bearing of the first character: its offsetX, or 0 when offset is past the array, the
     * glyph is missing or no set is loaded.
     */
    private int getLeftBearing(char chars[], int offset) {
        int xOfs = 0;
        if (glyphs != null && offset < chars.length) {
            SpriteFrame glyph = findGlyph(chars[offset]);
            if (glyph != null)
                xOfs = glyph.offsetX;
        }
        return xOfs;
    }

    /**
     * Inked width rather than an advance sum: the advances before the last found glyph plus its
     * right edge (offsetX + width), with a negative bearing xOfs added back. E.g. two glyphs of
     * advance 8 then one at offsetX 1, width 6 give 16 + 7 = 23.
     */
    private int advanceWidth(char chars[], int offset, int length, int xOfs) {
        if (glyphs != null) {
            int end = length + offset;
            int width = 0;
            int hAdv = 0;
            for (int i = offset; i < end; i++) {
                SpriteFrame glyph = findGlyph(chars[i]);
                if (glyph != null) {
                    width = hAdv + (glyph.offsetX + glyph.width);
                    hAdv += glyph.advance;
                } else {
                    hAdv += glyphs[2].metric;
                }
            }

            if (xOfs < 0)
                width -= xOfs;
            return width;
        } else {
            return charsWidth(chars, offset, length);
        }
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor) {
        int length = str.length();
        copyToBuffer(str, 0, length);
        drawChars(g, charBuf, 0, length, x, y, anchor);
    }

    public void drawStringClipped(Graphics g, String str, int offset, int length, int x, int y, int anchor) {
        copyToBuffer(str, offset, length);
        drawChars(g, charBuf, 0, length, x, y, anchor);
    }

    public void drawChars(Graphics g, char chars[], int offset, int length, int x, int y, int anchor) {
        // BASELINE (0x40) moves y up by the baseline and BOTTOM (0x20) by the height, so painting
        // below always starts from the top edge.
        if ((anchor & 0x40) != 0) {
            y -= getBaselinePosition();
        } else if ((anchor & 0x20) != 0) {
            y -= getHeight();
        }
        // HCENTER (1) or RIGHT (8) moves x left by the width, halved when HCENTER is set; a
        // centred width of 50 moves x by 25.
        if ((anchor & 9) != 0) {
            int xOfs = getLeftBearing(chars, offset);
            // With kerning the plain advance sum is used, otherwise the inked width.
            int width = hasKerning() ? charsWidth(chars, offset, length) : advanceWidth(chars, offset, length, xOfs);
            x -= width >> (anchor & 1);
        }
        if (glyphs != null) {
            int end = length + offset;
            for (int i = offset; i < end; i++) {
                SpriteFrame glyph = findGlyph(chars[i]);
                if (glyph != null) {
                    glyph.paint(g, x, y, 0);
                    x += glyph.advance;
                } else {
                    x += glyphs[2].metric;
                }
            }

        } else if (length != 0 && font != null) {
            // TOP|LEFT because x and y were already adjusted for the anchor above.
            if (g.getFont() != font)
                g.setFont(font);
            g.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void ensureBuffer(int size) {
        if (charBuf == null || charBuf.length < size)
            charBuf = new char[size];
    }

    private void copyToBuffer(String str, int offset, int length) {
        ensureBuffer(length);
        str.getChars(offset, offset + length, charBuf, 0);
    }

    private Font font;
    private int tracking;
    private SpriteFrame glyphs[];
    private static char charBuf[];
}
