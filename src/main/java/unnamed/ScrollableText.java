/*
 * Holds wrapped text for a fixed number of visible lines and scrolls it one line at a time by
 * moving a pixel offset that is zero at the top and negative further down. Each of the four text
 * setters resets the view, sets the font glyphs, records the line height, turns "<br>" into
 * newlines, wraps the text with a TextWrapper and decides whether scrolling is possible. One of
 * them must run before paint, drawAt or scroll, which all use the wrapper. paint and drawAt clip
 * to the visible lines and draw arrows when canScrollUp or canScrollDown is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollableText {

    /**
     * Set by setLineHeight; while it is set, the scroll-down limit is measured in font-height
     * steps but the offset still moves by lineHeight.
     */
    public boolean fixedLine;
    public int margin;
    private int visibleLines;
    public boolean canScrollUp;
    public boolean canScrollDown;
    /**
     * Text area; the constructor sets only its width, and callers such as the menu panel set x, y,
     * width and height.
     */
    public Bounds bounds;
    private TextWrapper textBox;
    int lineHeight;
    /**
     * Pixel shift applied when painting: 0 at the top, and a negative multiple of lineHeight once
     * scrolled down.
     */
    int scrollOffset;
    private GameScreen2 owner;
    private boolean scrollable;

    public ScrollableText(final GameScreen2 owner) {
        this.visibleLines = 10;
        this.lineHeight = 0;
        this.scrollOffset = 0;
        this.scrollable = false;
        this.owner = owner;
        this.bounds = new Bounds();
        // The margin grows with screen width: 240 and up gives 20, 176 to 239 gives 16, and
        // anything smaller gives 10; e.g. a 240-wide screen leaves a 200-pixel text width.
        if (GameScreen3.screenWidth >= 240) {
            this.margin = 20;
        }
        else if (GameScreen3.screenWidth >= 176) {
            this.margin = 16;
        }
        else {
            this.margin = 10;
        }
        this.bounds.width = GameScreen3.screenWidth - 2 * this.margin;
        this.reset();
        this.fixedLine = false;
    }
    /**
     * Returns to the top and clears fixedLine, so any setLineHeight call has to come after a text
     * setter.
     */
    public void reset() {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.fixedLine = false;
    }
    public void paint(Graphics graphics, int y, final boolean showArrows) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        graphics.setClip(this.bounds.x, y, this.bounds.width, GameScreen2.font.getHeight() * this.visibleLines + 1);
        // The text is drawn shifted up by the negative scrollOffset, and the clip hides the lines
        // outside the window.
        this.textBox.paint(graphics, this.bounds.x, y + this.scrollOffset, 4);
        if (showArrows) {
            if (this.canScrollUp) {
                // The arrow x centers a half-width arrow on the screen. The up arrow sits one and
                // a half image heights above the text, and the down arrow one image height below
                // the visible lines.
                this.drawArrow(graphics, GameScreen3.screenWidth - (GameScreen3.logoImage.getWidth() >> 1) >> 1, y - (GameScreen3.logoImage.getHeight() + (GameScreen3.logoImage.getHeight() >> 1)), true);
            }
            if (this.canScrollDown) {
                this.drawArrow(graphics, GameScreen3.screenWidth - (GameScreen3.logoImage.getWidth() >> 1) >> 1, y + this.lineHeight * this.visibleLines + GameScreen3.logoImage.getHeight(), false);
            }
        }
    }
    /**
     * Returns the full wrapped height in pixels, e.g. 12 lines at 14 pixels give 168, so callers
     * can size a box even though only visibleLines are shown.
     */
    public int setTextById(final int textId, final int width, final SpriteFrame[] glyphs, final int visibleLines) {
        if (this.textBox == null) {
            this.textBox = new TextWrapper(this.owner);
        }
        else {
            this.reset();
            this.textBox.reset();
        }
        GameScreen2.font.setGlyphs(glyphs);
        this.lineHeight = GameScreen2.font.getHeight();
        final StringBuffer buffer = new StringBuffer(GameScreen2.strings.getString(textId));
        StringUtil.replaceAll(buffer, "<br>", "\n");
        this.textBox.wrap(GameScreen2.font, buffer.toString(), width);
        this.visibleLines = visibleLines;
        final int lineCount = this.textBox.getLineCount();
        // More lines than fit: the view starts at the top with only downward scrolling allowed.
        if (lineCount > this.visibleLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        else {
            this.scrollable = false;
            this.canScrollUp = false;
            this.canScrollDown = false;
        }
        return lineCount * this.lineHeight;
    }
    /**
     * Same as setTextById, but takes the string directly.
     */
    public int setText(final String text, final int width, final SpriteFrame[] glyphs, final int visibleLines) {
        if (this.textBox == null) {
            this.textBox = new TextWrapper(this.owner);
        }
        else {
            this.reset();
            this.textBox.reset();
        }
        GameScreen2.font.setGlyphs(glyphs);
        this.lineHeight = GameScreen2.font.getHeight();
        final StringBuffer buffer = new StringBuffer(text);
        StringUtil.replaceAll(buffer, "<br>", "\n");
        this.textBox.wrap(GameScreen2.font, buffer.toString(), width);
        this.visibleLines = visibleLines;
        final int lineCount = this.textBox.getLineCount();
        if (lineCount > this.visibleLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        else {
            this.scrollable = false;
            this.canScrollUp = false;
            this.canScrollDown = false;
        }
        return lineCount * this.lineHeight;
    }
    /**
     * Draws at the given position without applying scrollOffset, clipped to exactly visibleLines
     * of the given glyph height.
     */
    public void drawAt(Graphics graphics, final int x, final int y, final boolean showArrows, final SpriteFrame[] glyphs) {
        GameScreen2.font.setGlyphs(glyphs);
        final int height = GameScreen2.font.getHeight() * this.visibleLines;
        graphics.setClip(x, y, this.bounds.width, height);
        this.textBox.paint(graphics, x, y, 1);
        if (showArrows) {
            if (this.canScrollUp) {
                this.drawArrow(graphics, x + (this.bounds.width >> 1), y - (GameScreen3.logoImage.getHeight() << 1), true);
            }
            if (this.canScrollDown) {
                this.drawArrow(graphics, x + (this.bounds.width >> 1), y + height + GameScreen3.logoImage.getHeight(), false);
            }
        }
    }
    /**
     * Wraps text by id to bounds.width using glyphSetB, and returns nothing, unlike the setters
     * that take a width.
     */
    public void loadText(final int textId, final int visibleLines) {
        this.visibleLines = visibleLines;
        if (this.textBox == null) {
            this.textBox = new TextWrapper(this.owner);
        }
        else {
            this.reset();
            this.textBox.reset();
        }
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        this.lineHeight = GameScreen2.font.getHeight();
        final StringBuffer buffer = new StringBuffer(GameScreen2.strings.getString(textId));
        StringUtil.replaceAll(buffer, "<br>", "\n");
        this.textBox.wrap(GameScreen2.font, buffer.toString(), this.bounds.width);
        // Compares pixel heights, which gives the same result as comparing line counts whenever
        // the font height is positive.
        if (GameScreen2.font.getHeight() * this.textBox.getLineCount() > GameScreen2.font.getHeight() * this.visibleLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        else {
            this.scrollable = false;
            this.canScrollUp = false;
            this.canScrollDown = false;
        }
    }
    /**
     * Same as loadText but for a literal string; the menu panel uses it.
     */
    public void setTextLines(final String text, final int visibleLines) {
        this.visibleLines = visibleLines;
        if (this.textBox == null) {
            this.textBox = new TextWrapper(this.owner);
        }
        else {
            this.reset();
            this.textBox.reset();
        }
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        this.lineHeight = GameScreen2.font.getHeight();
        final StringBuffer buffer = new StringBuffer(text);
        StringUtil.replaceAll(buffer, "<br>", "\n");
        this.textBox.wrap(GameScreen2.font, buffer.toString(), this.bounds.width);
        if (GameScreen2.font.getHeight() * this.textBox.getLineCount() > GameScreen2.font.getHeight() * this.visibleLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        else {
            this.scrollable = false;
            this.canScrollUp = false;
            this.canScrollDown = false;
        }
    }
    /**
     * Overrides the scroll step set by the text setters; call it after them, because their reset
     * clears fixedLine and they overwrite lineHeight.
     */
    public void setLineHeight(final int lineHeight) {
        this.lineHeight = lineHeight;
        this.fixedLine = true;
    }
    /**
     * Moves one lineHeight per call. Example: 12 lines, 8 visible and lineHeight 14: four downs
     * take the offset to −56, reaching the limit −14 × 4 and clearing canScrollDown, and four ups
     * return it to 0 and clear canScrollUp.
     */
    public void scroll(final boolean up) {
        if (!this.scrollable) {
            return;
        }
        if (up) {
            if (!this.canScrollUp) {
                return;
            }
            this.scrollOffset += this.lineHeight;
            // Clamped at zero, so the text never moves below its top position.
            if (this.scrollOffset >= 0) {
                this.scrollOffset = 0;
                this.canScrollDown = true;
                this.canScrollUp = false;
            }
            else {
                this.canScrollUp = true;
                this.canScrollDown = true;
            }
        }
        else {
            int step = 0;
            if (this.fixedLine) {
                step = GameScreen2.font.getHeight();
            }
            else {
                step = this.lineHeight;
            }
            if (!this.canScrollDown) {
                return;
            }
            this.scrollOffset -= this.lineHeight;
            if (this.scrollOffset <= -(step * (this.textBox.getLineCount() - this.visibleLines))) {
                this.canScrollDown = false;
                this.canScrollUp = true;
            }
            else {
                this.canScrollUp = true;
                this.canScrollDown = true;
            }
        }
    }
    // The arrow image holds the up arrow in its left half and the down arrow in its right half
    public void drawArrow(final Graphics graphics, final int x, final int y, final boolean up) {
        graphics.setClip(x, y, GameScreen3.logoImage.getWidth() >> 1, GameScreen3.logoImage.getHeight());
        if (up) {
            graphics.drawImage(GameScreen3.logoImage, x, y, Graphics.TOP | Graphics.LEFT);
            if (SceneManager.isSelected(1)) {
                graphics.drawImage(GameScreen3.frameImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            graphics.drawImage(GameScreen3.logoImage, x - (GameScreen3.logoImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
            if (SceneManager.isSelected(6)) {
                graphics.drawImage(GameScreen3.frameImage, x - (GameScreen3.logoImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
