/*
 * Breaks a string into lines that fit a pixel width using a BitmapFont, and paints them. wrap
 * measures characters and ends lines at line feeds, carriage returns or the width limit,
 * preferring the last space, '@' or '-' that fits. Each line is kept as a start and length pair in
 * lineRanges. paint draws those pairs line by line, starting at the first line inside the clip.
 * wrap must run before paint so that the font and line height are set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextWrapper {

    private static final char[] DEFAULT_BREAK_CHARS = {' ', '@', '-'};

    private BaseCanvas host;

    private int cursor;
    private String text;
    private BitmapFont font;

    private int maxWidth;
    private int lineHeight;

    private short[] lineRanges;

    /**
     * At 255 glyphs are left untouched; any other value makes paint apply it to the font's glyph
     * frames.
     */
    private int alpha = 255;
    private char[] breakChars;

    public TextWrapper(BaseCanvas host) {
        this.host = host;
        reset();
    }

    public void paint(Graphics g, int tx, int ty, int anchor) {

        if (text == null) {
            return;
        }

        boolean canFade = font.hasGlyphs() && (alpha != 255);

        if (canFade) {

            SpriteFrame[] sf = font.getGlyphs();
            setAlphaAll(sf, alpha);

        }

        int h = lineHeight;
        int y = ty;

        int x;

        // The anchor picks x within the wrap width: HCENTER uses its middle, RIGHT its end,
        // otherwise tx.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x = tx + (maxWidth >> 1);
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x = tx + maxWidth;
        } else {
            x = tx;
        }

        // skip the lines above the clip area

        int clipY = g.getClipY();
        int clipH = g.getClipHeight();
        int ch = getLineHeight();
        int limit = clipY + clipH;

        int lineOffset;

        // Example: ty 10, clip top 50 and line height 12 skip 3 lines and start drawing at y 46.
        if (ty < clipY) {
            lineOffset = (clipY - ty) / ch;
            y = ty + lineOffset * ch;
        } else {
            lineOffset = 0;
        }

        // Stops at the last pair or once y passes the clip bottom; empty lines draw nothing but
        // still take up a line of height.
        for (int i = lineOffset << 1; (i < lineRanges.length) && (y <= limit);) {

            // line positions are ordered in (start,length) pairs

            short start = lineRanges[i];
            short length = lineRanges[i + 1];

            if (length > 0) {
                font.drawStringClipped(g, text, start, length, x, y, anchor);
            }

            y += h;
            i += 2;

        }

    }

    /**
     * Returns the line count. Example: "ab\ncd" gives ranges {0, 2, 3, 2}; an empty string gives
     * no lines, and a trailing line break adds no empty line.
     */
    public int wrap(BitmapFont font, String s, int width) {

        text = s;
        maxWidth = width;

        int length = text.length();
        this.font = font;
        lineHeight = font.getHeight();
        short[] ranges = null;

        // the first pass counts the lines, the second one stores them
        for (int iteration = 0; iteration < 2; iteration++) {

            int len;

            int lines = 0;
            int lineStart = 0;

            int charWidth;
            int totalWidth;
            char c;

            while (lineStart < length) {

                int pos = lineStart;

                int separatorLength = 1;

                totalWidth = 0;
                boolean skipSeparator = false;

                while (totalWidth <= maxWidth && pos < length) {

                    c = text.charAt(pos);

                    // A single space at a line's start is dropped from that line.
                    if ((lineStart == pos) && (c == ' ')) {
                        lineStart++;
                        pos++;
                        if (pos >= length) {
                            break;
                        }
                        c = text.charAt(pos);
                    }

                    // hard-break at either "\n" (LF) or "\r" (CR) patterns

                    if ((c == '\n') || (c == '\r')) {
                        separatorLength = 1;
                        // CR followed by LF counts as one break two characters long.
                        if ((c == '\r') && (pos + 1 < length) && (text.charAt(pos + 1) == '\n')) {
                            separatorLength = 2;
                        }
                        skipSeparator = true;
                        break;
                    }

                    charWidth = font.charWidth(c);

                    // At least one character always goes on a line, even if it is wider than
                    // maxWidth.
                    if (totalWidth + charWidth > maxWidth && pos > lineStart) {
                        break;
                    }

                    totalWidth += charWidth;

                    pos++;

                }

                // When the width, rather than a break or the end of the text, stopped the line, it
                // falls back to the latest break character after lineStart.
                if (!skipSeparator && pos < length) {

                    int breakPos = -1;

                    for (int loop = 0; loop < breakChars.length; loop++) {

                        char separatorCandidate = breakChars[loop];
                        int indexCandidate = StringUtil.lastIndexOf(text, separatorCandidate, lineStart + 1, pos);

                        if (breakPos < indexCandidate) {
                            // A '-' followed by a digit is not used as a break point.
                            if ((separatorCandidate != '-') || (indexCandidate + 1 >= length) || !Character.isDigit(text.charAt(indexCandidate + 1))) {
                                breakPos = indexCandidate;
                            }
                        }

                    }

                    if (breakPos != -1) {
                        if ((breakPos > lineStart) && (breakPos < pos)) {
                            pos = breakPos;
                            // A space break ends the line before the space and skips the space;
                            // '@' or '-' stays on the line, so "well-known" splits as "well-" and
                            // "known".
                            if (text.charAt(breakPos) == ' ') {
                                skipSeparator = true;
                            } else {
                                skipSeparator = false;
                                pos++;
                            }
                        }
                    }

                }

                int segStart = lineStart;
                int segEnd = pos;

                // ranges stays null on the first pass, so that pass only counts lines.
                if (ranges != null) {
                    len = (segEnd - segStart);
                    ranges[lines] = (short) segStart;
                    ranges[lines + 1] = (short) len;
                }
                lines += 2;

                lineStart = pos + (skipSeparator ? separatorLength : 0);

            }

            if (ranges == null) {
                ranges = new short[lines];
            }

        }

        lineRanges = ranges;
        return getLineCount();

    }

    public int getHeight() {
        return getLineHeight() * getLineCount();
    }

    public int getLineCount() {
        // Each line takes two shorts.
        return (lineRanges.length >> 1);
    }

    public int getLineHeight() {

        return lineHeight;

    }

    public void reset() {

        text = null;
        cursor = 0;

        lineHeight = 0;
        maxWidth = 0;
        font = null;

        lineRanges = new short[0];
        breakChars = DEFAULT_BREAK_CHARS;

    }

    /**
     * Calls SpriteFrame.copyAll on the frames, then passes alpha to each frame's update.
     */
    private static void setAlphaAll(SpriteFrame[] sf, int alpha) {
        SpriteFrame.copyAll(sf);
        for (int i = 0; i < sf.length; i++) {
            sf[i].update(alpha);
        }
    }

}
