/*
 * Models a paged option menu built from row slots (items) and per-page selection and action
 * records (pages), and draws it. allocate must run first: it builds the viewport, the window of up
 * to 7 visible slots (visibleIndices with matching itemPoints) and every item and page.
 * setPageData then packs a page's text and action ids into items, a layoutRow method computes row
 * positions, selectNext and selectPrevious move pages[page].selected and scroll the window, and
 * the paint methods draw with images cached by layoutCompact or layoutFull. Mode 0 is a scrolling
 * column of rows; mode 1 shows only the selected row between two arrows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionList
{
    /**
     * Row slots, each with a position, a textId and an actionId. A textId of -2 on slot 0 marks a
     * page that setPageData filled with null textIds, and that suppresses every row when painting.
     */
    public Cursor[] items;
    /**
     * Per-page records indexed by page number, holding selected, entryCount, titleId, the soft-key
     * ids and the default and secondary actions.
     */
    public SessionState[] pages;
    /**
     * Size of the visible window. allocate sizes visibleIndices and itemPoints with 7 and resets
     * this to 7, so setMaxVisible accepts nothing above that.
     */
    public int maxVisible;
    /**
     * Maps each window slot to an item index, or -1 when the slot is empty.
     */
    public int[] visibleIndices;
    /**
     * Screen point of each window slot, copied from items during layout and set to -1,-1 by
     * clearSelection.
     */
    public Vec2[] itemPoints;
    public int mode;
    public int itemCount;
    public int pageCount;
    public int visibleCount;
    public Bounds viewport;
    GameScreen3 owner;
    /**
     * Right shift that turns a row height into a row gap: 1 (half a row) on screens taller than
     * 220 pixels, otherwise 2 (a quarter of a row).
     */
    public int gapShift;
    GameScreen2 canvas;
    Image headerImage;
    public Image itemImage;
    public Image selectedImage;
    Image arrowImage;
    public Bounds leftArrow;
    public Bounds rightArrow;
    public Bounds header;
    public Bounds item;
    public Bounds selectedRect;
    public Image backgroundImage;
    public static int textY;
    public static int textX;
    public Bounds backRect;
    public Image frameImage;
    public Bounds frameRect;
    public Bounds scratchRect;
    /**
     * Counts 0..3 once per mode-1 paint while the left arrow is active; at 2 and 3 the arrow is
     * drawn 2 pixels further out, so it bobs every two frames.
     */
    int leftArrowTick;
    int rightArrowTick;
    
    /**
     * The arrays stay null until allocate, so the reset call here only zeroes visibleCount.
     * backRect is created here because both layout methods only fill in its fields.
     */
    public OptionList(final GameScreen3 owner) {
        this.canvas = GameScreen2.instance;
        this.owner = owner;
        this.items = null;
        this.pages = null;
        this.visibleIndices = null;
        this.itemPoints = null;
        this.mode = 0;
        this.maxVisible = 7;
        if (GameScreen3.screenHeight > 220) {
            this.gapShift = 1;
        }
        else {
            this.gapShift = 2;
        }
        this.backRect = new Bounds();
        this.reset();
    }
    
     /**
      * The loops are bounded by maxVisible, itemCount and pageCount, so those counts must still
      * describe the arrays that allocate built.
      */
     public void destroy() {
        if (this.visibleIndices != null) {
            this.visibleIndices = null;
        }
        if (this.itemPoints != null) {
            for (int i = this.maxVisible - 1; i >= 0; --i) {
                this.itemPoints[i] = null;
            }
            this.itemPoints = null;
        }
        if (this.items != null) {
            for (int i = this.itemCount - 1; i >= 0; --i) {
                if (this.items[i] != null) {
                    this.items[i] = null;
                }
            }
            this.items = null;
        }
        if (this.pages != null) {
            for (int i = this.pageCount - 1; i >= 0; --i) {
                if (this.pages[i] != null) {
                    this.pages[i] = null;
                }
            }
            this.pages = null;
        }
    }
    
    /**
     * Empties the visible window, then resets every item and page. Before allocate only
     * visibleCount is touched.
     */
    public void reset() {
        if (this.visibleIndices != null) {
            this.clearSelection();
        }
        this.visibleCount = 0;
        if (this.items != null) {
            for (int i = this.itemCount - 1; i >= 0; --i) {
                this.items[i].reset();
            }
        }
        if (this.pages != null) {
            for (int i = this.pageCount - 1; i >= 0; --i) {
                this.pages[i].reset();
            }
        }
    }
    
    /**
     * Loads the frame, background, item and highlight images once each; they stay cached until
     * releaseImages. frameRect is centred on both axes and backRect only horizontally. With a
     * 240-pixel screen and a 200-pixel frame, x = (240 - 200) >> 1 = 20, because subtraction binds
     * tighter than the shift.
     */
    public void layoutCompact() {
        this.frameRect = new Bounds();
        if (this.frameImage == null) {
            this.frameImage = SpriteLoader.getImage(41984);
        }
        this.frameRect.width = this.frameImage.getWidth();
        this.frameRect.height = this.frameImage.getHeight();
        if (this.backgroundImage == null) {
            this.backgroundImage = SpriteLoader.getImage(49152);
        }
        this.backRect.width = this.backgroundImage.getWidth();
        this.backRect.height = this.backgroundImage.getHeight();
        this.frameRect.x = GameScreen3.screenWidth - this.frameRect.width >> 1;
        this.frameRect.y = GameScreen3.screenHeight - this.frameRect.height >> 1;
        this.item = new Bounds();
        this.selectedRect = new Bounds();
        if (this.itemImage == null) {
            this.itemImage = SpriteLoader.getImage(44032);
        }
        this.item.width = this.itemImage.getWidth();
        this.item.height = this.itemImage.getHeight();
        if (this.selectedImage == null) {
            this.selectedImage = SpriteLoader.getImage(44033);
        }
        this.selectedRect.width = this.selectedImage.getWidth();
        this.selectedRect.height = this.selectedImage.getHeight();
        this.backRect.x = GameScreen3.screenWidth - this.backRect.width >> 1;
        this.item.x = 0;
        this.item.y = 0;
    }
    
    /**
     * Loads the same images as layoutCompact plus the header and arrow images, and places the
     * header near the bottom of the screen. For a 320-pixel screen and a 30-pixel header, header.y
     * = 320 - (60 + 10) = 250. The item image is centred in the header, then nudged 3 pixels right
     * and 1 pixel down.
     */
    public void layoutFull() {
        this.frameRect = new Bounds();
        if (this.frameImage == null) {
            this.frameImage = SpriteLoader.getImage(41984);
        }
        this.frameRect.width = this.frameImage.getWidth();
        this.frameRect.height = this.frameImage.getHeight();
        this.frameRect.x = GameScreen3.screenWidth - this.frameRect.width >> 1;
        this.frameRect.y = GameScreen3.screenHeight - this.frameRect.height >> 1;
        if (this.headerImage == null) {
            this.headerImage = SpriteLoader.getImage(45056);
        }
        if (this.itemImage == null) {
            this.itemImage = SpriteLoader.getImage(44032);
        }
        if (this.arrowImage == null) {
            this.arrowImage = SpriteLoader.getImage(48128);
        }
        if (this.backgroundImage == null) {
            this.backgroundImage = SpriteLoader.getImage(49152);
        }
        this.backRect.width = this.backgroundImage.getWidth();
        this.backRect.height = this.backgroundImage.getHeight();
        this.backRect.x = GameScreen3.screenWidth - this.backRect.width >> 1;
        this.leftArrow = new Bounds();
        this.rightArrow = new Bounds();
        this.header = new Bounds();
        this.item = new Bounds();
        this.item.width = this.itemImage.getWidth();
        this.item.height = this.itemImage.getHeight();
        this.header.width = this.headerImage.getWidth();
        this.header.height = this.headerImage.getHeight();
        this.header.x = GameScreen3.screenWidth - this.header.width >> 1;
        this.header.y = GameScreen3.screenHeight - ((this.header.height << 1) + this.header.height / 3);
        final int offsetX = 3;
        final int offsetY = 1;
        this.item.x = (GameScreen3.screenWidth - this.item.width >> 1) + offsetX;
        this.item.y = this.header.y + (this.header.height - this.item.height >> 1) + offsetY;
        // the arrow image holds two frames stacked vertically
        this.rightArrow.width = this.arrowImage.getWidth();
        this.rightArrow.height = this.arrowImage.getHeight() >> 1;
        // The right arrow starts one arrow width past the item's right edge, and the left arrow
        // ends one arrow width before the item's left edge. With item.x 70, item width 100 and
        // arrow width 10, the right arrow is at 180 and the left arrow at 50.
        this.rightArrow.x = this.item.x + this.item.width + this.rightArrow.width;
        this.rightArrow.y = this.item.y + (this.item.height - this.rightArrow.height >> 1);
        this.leftArrow.width = this.arrowImage.getWidth();
        this.leftArrow.height = this.arrowImage.getHeight() >> 1;
        this.leftArrow.x = this.item.x - (this.leftArrow.width << 1);
        this.leftArrow.y = this.item.y + (this.item.height - this.leftArrow.height >> 1);
        if (this.selectedImage == null) {
            this.selectedImage = SpriteLoader.getImage(44033);
        }
    }
    
    /**
     * Drops every cached image, so a layout method must run again before the next paint; the paint
     * methods draw these fields directly.
     */
    public void releaseImages() {
        this.itemImage = null;
        this.headerImage = null;
        this.selectedImage = null;
        this.arrowImage = null;
        this.frameImage = null;
        this.backgroundImage = null;
    }
    
    /**
     * Needs itemPoints filled by allocate. Every slot becomes empty and the window holds no rows.
     */
    void clearSelection() {
        for (int i = this.maxVisible - 1; i >= 0; --i) {
            this.visibleIndices[i] = -1;
            this.itemPoints[i].set(-1, -1);
        }
        this.visibleCount = 0;
    }
    
    /**
     * Maps slot i to item i for i below both maxVisible and itemCount. With 4 items, slots 0..3
     * become 0..3 and slots 4..6 keep their earlier values, which are -1 after clearSelection.
     */
    void selectFirstPage() {
        for (int i = 0; i < this.maxVisible && i < this.itemCount; ++i) {
            this.visibleIndices[i] = i;
        }
    }
    
    /**
     * Copies the four fields rather than keeping the caller's object; the viewport must already
     * exist, which allocate ensures.
     */
    public void setViewport(final Bounds source) {
        this.viewport.reset();
        this.viewport.x = source.x;
        this.viewport.y = source.y;
        this.viewport.width = source.width;
        this.viewport.height = source.height;
    }
    
    /**
     * Sizes a vertically centred, full-width viewport for count rows, capped at maxVisible, plus
     * one extra row of padding. With heightA 15 and gapShift 1: rowHeight 16, gap 8, margin 28.
     * For 3 rows the height is 16 + 48 + 16 = 80, the cap is screenHeight - 28, and on a 320-pixel
     * screen y = (320 - 80) >> 1 = 120.
     */
    public void layoutViewport(int count) {
        this.viewport.reset();
        if (count > this.maxVisible) {
            count = this.maxVisible;
        }
        // Heights are rounded to even values so that the halving shifts below centre the viewport
        // without losing a pixel.
        int rowHeight = GameScreen2.heightA;
        if (rowHeight % 2 != 0) {
            ++rowHeight;
        }
        int gap = rowHeight >> this.gapShift;
        int marginBase = GameScreen2.heightA;
        if (marginBase % 2 != 0) {
            --marginBase;
        }
        int margin = marginBase * 2;
        if (margin % 2 != 0) {
            --margin;
        }
        this.viewport.x = 0;
        this.viewport.width = GameScreen3.screenWidth;
        this.viewport.height = rowHeight + count * rowHeight + (count - 1) * gap;
        if (this.viewport.height > GameScreen3.screenHeight - margin) {
            this.viewport.height = GameScreen3.screenHeight - margin;
        }
        if (this.viewport.height % 2 != 0) {
            --this.viewport.height;
        }
        this.viewport.y = GameScreen3.screenHeight - this.viewport.height >> 1;
    }
    
    /**
     * Sets entryCount to count minus the -1 entries among the first shown ones, then positions the
     * visible rows. Rows use the item image height, rounded up to even, with half that height as
     * the gap. In mode 0 the rows form a column centred in the viewport: with height 22, spacing
     * 11 and 3 rows the total is 88, so a viewport at y 100 with height 120 puts the rows at 116,
     * 149 and 182. In mode 1 every row sits at the same point, centring the text in the item
     * image.
     */
    public void layoutRowVertical(final int page, final int[] entries, final int count) {
        // Reseeds the window from item 0, so any earlier scroll position is lost.
        this.selectFirstPage();
        this.pages[page].entryCount = count;
        int shown = count;
        if (shown > this.maxVisible) {
            shown = this.maxVisible;
        }
        if (page >= 0 && page < this.pageCount && shown > 0 && shown <= this.itemCount) {
            int height = this.item.height;
            if (height % 2 != 0) {
                ++height;
            }
            final int spacing = height >> 1;
            int skipped = 0;
            if (entries != null) {
                for (int i = 0; i < shown; ++i) {
                    if (entries[i] == -1) {
                        ++skipped;
                    }
                }
            }
            final int visible = shown - skipped;
            this.pages[page].entryCount -= skipped;
            final int totalHeight = visible * height + (visible - 1) * spacing;
            switch (this.mode) {
                case 0: {
                    this.visibleCount = visible;
                    int offsetX = GameScreen3.screenWidth >> 1;
                    int offsetY = this.viewport.y + (this.viewport.height - totalHeight >> 1);
                    for (int j = 0; j < visible; ++j) {
                        this.items[j].x = offsetX;
                        this.items[j].y = offsetY;
                        this.itemPoints[j].x = this.items[j].x;
                        this.itemPoints[j].y = this.items[j].y;
                        offsetY += height + spacing;
                    }
                    break;
                }
                case 1: {
                    this.visibleCount = visible;
                    int offsetX = (GameScreen3.screenWidth >> 1);
                    int offsetY = this.item.y + (this.item.height - GameScreen2.heightA >> 1) - 1;
                    for (int j = 0; j < visible; ++j) {
                        this.items[j].x = offsetX;
                        this.items[j].y = offsetY;
                        this.itemPoints[j].x = this.items[j].x;
                        this.itemPoints[j].y = this.items[j].y;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Same flow as layoutRowVertical, but rows are sized from the font height heightA, the gap is
     * heightA >> gapShift, and in mode 0 the column starts a quarter row below the viewport top.
     * Its left edge is indented a quarter of the screen width on screens at least 240 pixels wide
     * (60 pixels at 240), otherwise an eighth (22 pixels at 176).
     */
    public void layoutRowHorizontal(final int page, final int[] entries, final int count) {
        this.selectFirstPage();
        this.pages[page].entryCount = count;
        int shown = count;
        if (shown > this.maxVisible) {
            shown = this.maxVisible;
        }
        if (page >= 0 && page < this.pageCount && shown > 0 && shown <= this.itemCount) {
            int height = GameScreen2.heightA;
            if (height % 2 != 0) {
                ++height;
            }
            final int spacing = height >> this.gapShift;
            int skipped = 0;
            if (entries != null) {
                for (int i = 0; i < shown; ++i) {
                    if (entries[i] == -1) {
                        ++skipped;
                    }
                }
            }
            final int visible = shown - skipped;
            this.pages[page].entryCount -= skipped;
            switch (this.mode) {
                case 0: {
                    this.visibleCount = visible;
                    int indent;
                    if (GameScreen3.screenWidth >= 240) {
                        indent = GameScreen3.screenWidth >> 2;
                    }
                    else {
                        indent = GameScreen3.screenWidth >> 3;
                    }
                    int offsetX = indent + this.viewport.x;
                    int offsetY = (height >> 2) + this.viewport.y;
                    for (int j = 0; j < visible; ++j) {
                        this.items[j].x = offsetX;
                        this.items[j].y = offsetY;
                        this.itemPoints[j].x = this.items[j].x;
                        this.itemPoints[j].y = this.items[j].y;
                        offsetY += height + spacing;
                    }
                    break;
                }
                case 1: {
                    this.visibleCount = visible;
                    int offsetX = (GameScreen3.screenWidth >> 1);
                    int offsetY = this.item.y + (this.item.height - GameScreen2.heightA >> 1) - 1;
                    for (int j = 0; j < visible; ++j) {
                        this.items[j].x = offsetX;
                        this.items[j].y = offsetY;
                        this.itemPoints[j].x = this.items[j].x;
                        this.itemPoints[j].y = this.items[j].y;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Loads one page: it clears the window, resets every item, stores the title, lastIndex and
     * soft keys, and resets selected to 0 when it lies outside 0..count-1. Text ids of -1 are
     * dropped and each kept id brings its action id from the same source index, so textIds {3, -1,
     * 8} with count 3 give items 0 and 1 the ids 3 and 8 and an entryCount of 2. Null textIds mark
     * every item with -2 and set entryCount to 0. Out-of-range pages are ignored.
     */
    public void setPageData(final int page, final int[] textIds, final int[] actionIds, final int titleId, final int lastIndex, final int count, final int defaultAction, final int secondaryAction, final int leftSoftKey, final int rightSoftKey) {
        if (page >= 0 && page < this.pageCount) {
            this.clearSelection();
            for (int i = 0; i < this.itemCount; ++i) {
                this.items[i].reset();
            }
            int source = 0;
            int target = 0;
            this.pages[page].titleId = titleId;
            this.pages[page].lastIndex = lastIndex;
            this.pages[page].leftSoftKey = leftSoftKey;
            this.pages[page].rightSoftKey = rightSoftKey;
            if (this.pages[page].selected < 0 || this.pages[page].selected >= count) {
                this.pages[page].selected = 0;
            }
            int skipped = 0;
            if (textIds != null) {
                // entries marked -1 are skipped, the rest are packed to the front
                while (source < count) {
                    if (textIds[source] != -1) {
                        this.items[target].textId = textIds[source];
                        if (actionIds != null && source < actionIds.length) {
                            this.items[target].actionId = actionIds[source];
                        }
                        ++target;
                        // The clamp keeps target inside the array when more entries remain than
                        // items, so any surplus entries all overwrite the last slot.
                        if (target >= this.items.length) {
                            target = this.items.length - 1;
                        }
                    }
                    else {
                        ++skipped;
                    }
                    ++source;
                }
            }
            else {
                for (int j = this.itemCount - 1; j >= 0; --j) {
                    this.items[j].textId = -2;
                }
            }
            if (textIds != null) {
                this.pages[page].entryCount = count - skipped;
            }
            else {
                this.pages[page].entryCount = 0;
            }
            this.pages[page].defaultAction = defaultAction;
            this.pages[page].secondaryAction = secondaryAction;
        }
    }
    
    /**
     * Mode 0 needs a prior layout, because the window's last slot is visibleIndices[visibleCount -
     * 1]. When the selection moves past that slot, the window scrolls so that the selection
     * becomes the last row: with 5 rows showing 0..4 and 8 entries, moving from 4 to 5 shows 1..5.
     * Past the final entry the selection wraps to 0 and the window returns to the start. Mode 1
     * steps forward only, without wrapping.
     */
    public void selectNext(final int page) {
        if (this.mode == 0) {
            if (this.pages[page].selected < this.pages[page].entryCount - 1) {
                ++this.pages[page].selected;
                if (this.pages[page].selected > this.visibleIndices[this.visibleCount - 1]) {
                    final int firstShown = this.pages[page].selected - (this.visibleCount - 1);
                    for (int i = 0; i < this.maxVisible; ++i) {
                        if (firstShown + i < this.pages[page].entryCount) {
                            this.visibleIndices[i] = firstShown + i;
                        }
                        else {
                            this.visibleIndices[i] = -1;
                        }
                    }
                }
            }
            else {
                this.pages[page].selected = 0;
                if (this.pages[page].entryCount > 0) {
                    this.selectFirstPage();
                }
            }
        }
        else if (this.mode == 1 && this.pages[page].selected < this.pages[page].entryCount - 1) {
            ++this.pages[page].selected;
        }
    }
    
    /**
     * In mode 0, moving above the first shown row scrolls the window so that the selection becomes
     * the top row. From entry 0 with more than one entry, the selection wraps to the last entry;
     * if that lies beyond the first window, the slots are filled backwards, so 8 entries in a
     * 5-row window show 3..7. Mode 1 steps back only, without wrapping.
     */
    public void selectPrevious(final int page) {
        if (this.mode == 0) {
            if (this.pages[page].selected > 0) {
                --this.pages[page].selected;
                if (this.pages[page].selected < this.visibleIndices[0]) {
                    final int firstShown = this.pages[page].selected;
                    for (int i = 0; i < this.maxVisible; ++i) {
                        if (firstShown + i < this.pages[page].entryCount) {
                            this.visibleIndices[i] = firstShown + i;
                        }
                        else {
                            this.visibleIndices[i] = -1;
                        }
                    }
                }
            }
            else if (this.pages[page].entryCount > 1) {
                this.pages[page].selected = this.pages[page].entryCount - 1;
                if (this.pages[page].selected > this.visibleCount - 1) {
                    // wrap to the end: fill the page backwards from the last entry
                    int shownIndex = this.pages[page].selected;
                    for (int i = this.visibleCount - 1; i >= 0; --i) {
                        this.visibleIndices[i] = shownIndex--;
                    }
                }
            }
        }
        else if (this.mode == 1 && this.pages[page].selected > 0) {
            --this.pages[page].selected;
        }
    }
    
    /**
     * selected is used directly as an item index. The result is true when the selected item has
     * its own action or the page has a default action.
     */
    public boolean hasAction(final int page) {
        return this.pages[page].selected != -1 && (this.items[this.pages[page].selected].actionId != -1 || this.pages[page].defaultAction != -1);
    }
    
    public boolean hasSecondary(final int page) {
        return this.pages[page].secondaryAction != -1;
    }
    
    /**
     * An item's own action takes precedence over the page's defaultAction; -1 means there is no
     * selection or no action at all.
     */
    public int getActionId(final int page) {
        int actionId = -1;
        if (this.pages[page].selected == -1) {
            actionId = -1;
        }
        else if (this.items[this.pages[page].selected].actionId != -1) {
            actionId = this.items[this.pages[page].selected].actionId;
        }
        else if (this.pages[page].defaultAction != -1) {
            actionId = this.pages[page].defaultAction;
        }
        return actionId;
    }
    
    public int getSecondaryId(final int page) {
        int secondary = -1;
        if (this.pages[page].secondaryAction != -1) {
            secondary = this.pages[page].secondaryAction;
        }
        return secondary;
    }
    
    /**
     * Page -1 draws nothing. Page 2 draws the menu background, the frame, an optional title on the
     * item image and the owner's dialog content two and a half item heights below the viewport
     * top. Pages 1 and 3 draw the background image with wrapped text. Every other page draws the
     * windowed rows and publishes the selection to GameScreen.menuIndex. Every drawn page ends
     * with the soft-key icons.
     */
    public void paintSelectedRow(final Graphics graphics, final int page) {
        if (page != -1) {
            if (page == 2) {
                MenuScreen.drawBackground(graphics);
                graphics.drawImage(this.frameImage, this.frameRect.x, this.frameRect.y, Graphics.TOP | Graphics.LEFT);
                if (this.pages[page].titleId != -1) {
                	GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                    graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, this.viewport.y + (this.item.height >> 1), Graphics.TOP | Graphics.HCENTER);
                    GameScreen2.font.drawString(graphics, GameScreen2.strings.getString(this.pages[page].titleId), GameScreen3.screenWidth >> 1, this.viewport.y + (this.item.height >> 1) + (this.item.height - GameScreen2.heightA >> 1) - 1, 5);
                }
                this.owner.dialog.paint(graphics, this.viewport.y + (this.item.height << 1) + (this.item.height >> 1), true);
                // Resets the clip to the full screen so that the soft-key icons drawn afterwards
                // are not clipped.
                graphics.setClip(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
            }
            else if (page != 1 && page != 3) {
                GameScreen.menuIndex = (byte)this.pages[page].selected;
                int shownCount = this.visibleCount;
                if (this.items[0].textId == -2) {
                    shownCount = 0;
                }
                int drawnCount = 0;
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                // Centres the font vertically in the item image, less one pixel: an item 24 pixels
                // high with a 14-pixel font gives an offset of 4.
                int textOffset = (this.item.height - GameScreen2.heightA >> 1) - 1;
                // Stops at the first empty slot or at an item whose textId is -1, so rows after a
                // gap are never drawn.
                for (int i = 0; i < shownCount && this.visibleIndices[i] != -1 && this.items[this.visibleIndices[i]].textId != -1; ++i) {
                    final int itemIndex = this.visibleIndices[i];
                    graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, this.itemPoints[i].y, Graphics.TOP | Graphics.HCENTER);
                    // The highlight is drawn only while blinkOn is set and lastKey is not
                    // negative, so it flashes with the blink state.
                    if (this.pages[page].selected == itemIndex && GameScreen3.blinkOn && GameScreen2.lastKey >= 0) {
                        graphics.drawImage(this.selectedImage, GameScreen3.screenWidth >> 1, this.itemPoints[i].y + (this.item.height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    }
                    if (this.items[itemIndex].textId != -1) {
                        if (this.items[itemIndex].textId != -2) {
                        	final String label = GameScreen2.strings.getString(this.items[itemIndex].textId);
                        	GameScreen2.font.drawString(graphics, label, this.itemPoints[i].x, this.itemPoints[i].y + textOffset, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
            }
            else {
                graphics.drawImage(this.backgroundImage, this.backRect.x, this.backRect.y, Graphics.TOP | Graphics.LEFT);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.paint(graphics, OptionList.textX, OptionList.textY, 17);
            }
            this.owner.drawSlotIcons(graphics, this.pages[page].leftSoftKey, this.pages[page].rightSoftKey);
        }
    }
    
    /**
     * Page -1 draws nothing. Pages 4 and 13 draw the framed title and dialog layout of
     * paintSelectedRow's page 2, without the menu background. Pages 5, 16, 18 and 19 draw the
     * background with wrapped text. Any other page draws only in mode 1, as a single selected row
     * with arrows. The soft-key icons follow on every page that is drawn.
     */
    public void paintList(final Graphics graphics, final int page) {
        if (page != -1) {
            if (page != 4 && page != 13) {
                if (page != 5 && page != 16 && page != 18 && page != 19) {
                    if (this.mode == 1) {
                    	GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                        graphics.drawImage(this.headerImage, this.header.x, this.header.y, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(this.itemImage, this.item.x, this.item.y, Graphics.TOP | Graphics.LEFT);
                        if (SceneManager.isSelected(21)) {
                            graphics.drawImage(this.selectedImage, this.item.x - (this.selectedImage.getWidth() - this.item.width >> 1), this.item.y, Graphics.TOP | Graphics.LEFT);
                        }
                        // In mode 1 the selection indexes items and itemPoints directly; layoutRow
                        // put every point at the same spot, so whichever row is selected appears
                        // in the centre.
                        GameScreen3.savedSelection = (byte)this.pages[page].selected;
                        final int score = this.pages[page].selected;
                        if (this.items[score].textId != -1 && this.items[score].textId != -2) {
                        	final String label = GameScreen2.strings.getString(this.items[score].textId);
                            GameScreen3.blinkOn = GameScreen3.blinkVisible;
                            // Labels with text ids 5, 6 and 7 are drawn only while blinkOn is
                            // true, so they flash. All other labels are drawn on every paint.
                            if (this.items[score].textId != 5 && this.items[score].textId != 7 && this.items[score].textId != 6 || !GameScreen3.blinkOn) {
                                if (this.items[score].textId != 5 && this.items[score].textId != 7 && this.items[score].textId != 6) {
                                	GameScreen2.font.drawString(graphics, label, this.itemPoints[score].x, this.itemPoints[score].y, Graphics.TOP | Graphics.HCENTER);
                                }
                            }
                            else {
                            	GameScreen2.font.drawString(graphics, label, this.itemPoints[score].x, this.itemPoints[score].y, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        if (score > 0) {
                            ++this.leftArrowTick;
                            if (this.leftArrowTick >= 4) {
                                this.leftArrowTick = 0;
                            }
                            if (this.leftArrowTick >= 2) {
                                // Transform 2 is Sprite.TRANS_MIRROR, so the left arrow is the
                                // right-facing frame flipped. The top frame is used while the
                                // selection can move in that direction, and the lower frame
                                // (offset by one arrow height) once it cannot.
                                graphics.drawRegion(this.arrowImage, 0, 0, this.leftArrow.width, this.leftArrow.height, 2, this.leftArrow.x - 2, this.leftArrow.y, Graphics.TOP | Graphics.LEFT);
                            }
                            else {
                                graphics.drawRegion(this.arrowImage, 0, 0, this.leftArrow.width, this.leftArrow.height, 2, this.leftArrow.x, this.leftArrow.y, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        else {
                            graphics.drawRegion(this.arrowImage, 0, this.leftArrow.height, this.leftArrow.width, this.leftArrow.height, 2, this.leftArrow.x, this.leftArrow.y, Graphics.TOP | Graphics.LEFT);
                        }
                        if (score < this.pages[page].entryCount - 1) {
                            ++this.rightArrowTick;
                            if (this.rightArrowTick >= 4) {
                                this.rightArrowTick = 0;
                            }
                            if (this.rightArrowTick >= 2) {
                                graphics.drawRegion(this.arrowImage, 0, 0, this.rightArrow.width, this.rightArrow.height, 0, this.rightArrow.x + 2, this.rightArrow.y, Graphics.TOP | Graphics.LEFT);
                            }
                            else {
                                graphics.drawRegion(this.arrowImage, 0, 0, this.rightArrow.width, this.rightArrow.height, 0, this.rightArrow.x, this.rightArrow.y, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        else {
                            graphics.drawRegion(this.arrowImage, 0, this.rightArrow.height, this.rightArrow.width, this.rightArrow.height, 0, this.rightArrow.x, this.rightArrow.y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                else {
                    graphics.drawImage(this.backgroundImage, this.backRect.x, this.backRect.y, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                    GameScreen2.textWrapper.paint(graphics, OptionList.textX, OptionList.textY, 17);
                }
            }
            else {
                graphics.drawImage(this.frameImage, this.frameRect.x, this.frameRect.y, Graphics.TOP | Graphics.LEFT);
                if (this.pages[page].titleId != -1) {
                	GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                    graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, this.viewport.y + (this.item.height >> 1), Graphics.TOP | Graphics.HCENTER);
                    GameScreen2.font.drawString(graphics, GameScreen2.strings.getString(this.pages[page].titleId), GameScreen3.screenWidth >> 1, this.viewport.y + (this.item.height >> 1) + (this.item.height - GameScreen2.heightA >> 1) - 1, 5);
                }
                this.owner.dialog.paint(graphics, this.viewport.y + (this.item.height << 1) + (this.item.height >> 1), true);
                graphics.setClip(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
            }
            this.owner.drawSlotIcons(graphics, this.pages[page].leftSoftKey, this.pages[page].rightSoftKey);
        }
    }
    
    /**
     * Values above 7 are refused because visibleIndices and itemPoints hold only 7 slots.
     */
    public void setMaxVisible(final int maxVisible) {
        if (maxVisible <= 7) {
            this.maxVisible = maxVisible;
        }
    }
    
    /**
     * Only modes 0 and 1 are accepted; any other value leaves the mode unchanged.
     */
    public void setMode(final int mode) {
        if (mode < 2 && mode >= 0) {
            this.mode = mode;
        }
    }
    
    /**
     * A zero count for either argument does nothing. Otherwise the old arrays are dropped, a fresh
     * viewport and a 7-slot window are built, and every item and page is created with this list as
     * owner. The final reset empties the window, since visibleIndices now exists. It must run
     * before any layout, selection or paint call.
     */
    public void allocate(final int itemTotal, final int pageTotal) {
        if (itemTotal != 0 && pageTotal != 0) {
            this.destroy();
            this.viewport = new Bounds();
            this.maxVisible = 7;
            this.visibleIndices = new int[this.maxVisible];
            this.itemPoints = new Vec2[this.maxVisible];
            for (int i = this.maxVisible - 1; i >= 0; --i) {
                this.itemPoints[i] = new Vec2();
            }
            this.itemCount = itemTotal;
            this.items = new Cursor[itemTotal];
            for (int j = itemTotal - 1; j >= 0; --j) {
                this.items[j] = new Cursor(this);
            }
            this.pageCount = pageTotal;
            this.pages = new SessionState[pageTotal];
            for (int k = pageTotal - 1; k >= 0; --k) {
                this.pages[k] = new SessionState(this);
            }
            this.reset();
        }
    }
}
