/*
 * Runs the start-up sequence shown before scene 1: an optional language list, an optional
 * scrolling text panel, timed splash images and a sound on/off prompt. The static state field
 * selects the step. onRelease and the timers in paintFrame move between steps, and each move calls
 * onHide(false) then onFocus(false), so the old step's images are dropped and the new step's
 * images and touch items (built by layoutItems) are loaded. The sound prompt ends the sequence by
 * loading front-end resources and requesting scene 1.
 */
package unnamed;

import Main.WavesMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Scene {

    /**
     * Display names, one per entry of WavesMIDlet.locales and in the same order; an entry stays
     * null for a locale code the constructor does not match.
     */
    public String[] languageNames;
    /**
     * Highlighted row of the language list, or -1 for none; static, so it is shared by all
     * instances.
     */
    public static byte selectedIndex;
    /**
     * Number of rows in the language list, set only when the list is shown; the wrap-around in
     * onRelease keeps selectedIndex between 0 and languageCount - 1.
     */
    short languageCount;
    Image frameImage;
    Image itemImage;
    Image selectorImage;
    /**
     * Milliseconds the current splash step has been on screen; reset to zero on each step change.
     */
    int elapsedTime;
    /**
     * Splash duration in milliseconds before paintFrame advances on its own.
     */
    int introDelay = 3300;
    /**
     * Current step: 0 is the language list, 1, 5 and 4 are timed splashes in that order, 3 is the
     * sound prompt and 6 is the text panel; case 2 only hands over to scene 1.
     */
    public static byte state;
    Image headerImage;
    GameScreen2 canvas;
    Image introImage;
    /**
     * Screen rectangle of the centered frame image, built by createPanel; its top edge is where
     * the panel text starts when painting.
     */
    Bounds panelRect;
    GameScreen3 world;
    /**
     * Prompt strings per locale, built from texts 6 to 11 in the same way as languageNames.
     */
    public String[] languagePrompts;

    /**
     * Highlights the pressed row and restarts the blink so the selector shows at once. A negative
     * itemIndex means no item was hit and is ignored, as is any item whose top lies at or below
     * the band reserved for the bottom slot icon.
     */
    protected void onPress(final int keyId, final int itemIndex) {
        if (itemIndex >= 0 && Scene.items[itemIndex].bounds.y < GameScreen3.screenHeight - GameScreen3.slotIcons[6].height) {
            MenuScreen.selectedIndex = (byte)itemIndex;
            GameScreen3.blinkTick = 0;
        }
    }
    /**
     * Acts on the current step by key id. In the list, 1 or 18 step back, 6 or 24 step forward
     * with wrap-around, and 8, 21 or 27 confirm. The splash and panel steps advance on the same
     * confirm ids, and the sound prompt takes 27 for on and 29 for off; layoutItems tags its touch
     * items with these same ids.
     */
    protected void onRelease(final int keyId, final int itemIndex) {
        GameScreen3.blinkTick = 0;
        switch (MenuScreen.state) {
            // language selection
            case 0: {
                switch (keyId) {
                    case 1:
                    case 18: {
                        // Example with 3 languages: moving back from 0 gives -1, which wraps to 2.
                        MenuScreen.selectedIndex--;
                        if (MenuScreen.selectedIndex < 0) {
                            MenuScreen.selectedIndex = (byte) (this.languageCount - 1);
                            break;
                        }
                        break;
                    }
                    case 6:
                    case 24: {
                        MenuScreen.selectedIndex++;
                        if (MenuScreen.selectedIndex > this.languageCount - 1) {
                            MenuScreen.selectedIndex = 0;
                            break;
                        }
                        break;
                    }
                    case 8:
                    case 21:
                    case 27: {
                        // A confirm is ignored while selectedIndex is -1, that is, before any row
                        // has been highlighted.
                        if (MenuScreen.selectedIndex >= 0) {
                            GameScreen3.languageRow = MenuScreen.selectedIndex;
                            // languageIndex reads WavesMIDlet.locales, so this call must come
                            // before the list is cleared below.
                            GameScreen3.language = languageIndex(MenuScreen.selectedIndex);
                            this.canvas.setLanguage(GameScreen3.language);
                            if (WavesMIDlet.sprintScreenEnabled) {
                                // createPanel reads frameImage, which is still loaded from the
                                // constructor, so it must run before onHide drops the images.
                                this.createPanel();
                                MenuScreen.state = 6;
                            }
                            else {
                                MenuScreen.state = 1;
                            }
                            if (WavesMIDlet.locales != null) {
                                WavesMIDlet.locales.removeAllElements();
                                WavesMIDlet.locales = null;
                            }
                            if (GameScreen3.texts != null) {
                                GameScreen3.texts = null;
                            }
                            // Drops this step's images, then loads those of the new state and
                            // rebuilds the touch items.
                            this.onHide(false);
                            this.onFocus(false);
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (keyId) {
                    case 8:
                    case 21:
                    case 27: {
                        // Restarting the timer gives the next splash its full introDelay.
                        this.elapsedTime = 0;
                        MenuScreen.state = 5;
                        this.onHide(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (keyId) {
                    case 8:
                    case 21:
                    case 27: {
                        this.elapsedTime = 0;
                        // The splash loaded for state 4 appears only when clientLogoEnabled is
                        // set; otherwise the sequence goes straight to the sound prompt.
                        if (WavesMIDlet.clientLogoEnabled) {
                            MenuScreen.state = 4;
                        }
                        else {
                            MenuScreen.state = 3;
                        }
                        this.onHide(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (keyId) {
                    case 8:
                    case 21:
                    case 27: {
                        this.elapsedTime = 0;
                        MenuScreen.state = 3;
                        this.onHide(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (keyId) {
                    case 21: {
                        this.requestScene(1, true);
                        GameScreen3.prevMode = 1;
                        break;
                    }
                }
                break;
            }
            // sound on / sound off prompt
            case 3: {
                switch (keyId) {
                    case 27: {
                        // Sound on: sets the label, loads front-end and map resources, switches
                        // GameFlags.state to 14 when music is on, hands over to scene 1 and plays
                        // sound 0.
                        GameScreen3.soundLabelId = 2;
                        GameScreen2.soundOn = true;
                        this.onHide(false);
                        this.world.frontEnd.loadResources();
                        this.world.frontEnd.loadMapResources();
                        // GameFlags.state is left unchanged when music is off.
                        GameFlags.state = (GameScreen3.musicOn ? 14 : GameFlags.state);
                        this.requestScene(1, true);
                        GameScreen3.prevMode = 1;
                        this.canvas.playSound((byte)0);
                        break;
                    }
                    case 29: {
                        // Sound off follows the same hand-over but plays nothing.
                        GameScreen2.soundOn = false;
                        GameScreen3.soundLabelId = 3;
                        this.onHide(false);
                        this.world.frontEnd.loadResources();
                        this.world.frontEnd.loadMapResources();
                        GameFlags.state = (GameScreen3.musicOn ? 14 : GameFlags.state);
                        this.requestScene(1, true);
                        GameScreen3.prevMode = 1;
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (keyId) {
                    case 1:
                    case 18: {
                        // Scroll keys move the panel text by one line; confirm leaves the panel
                        // for the first splash.
                        this.world.dialog.scroll(true);
                        break;
                    }
                    case 6:
                    case 24: {
                        this.world.dialog.scroll(false);
                        break;
                    }
                    case 8:
                    case 21:
                    case 27: {
                        MenuScreen.state = 1;
                        this.onHide(false);
                        this.onFocus(false);
                        break;
                    }
                }
                break;
            }
        }
        // A release on a touch item clears the highlight; releases with a negative itemIndex keep
        // it, so key navigation continues from the same row.
        if (itemIndex >= 0) MenuScreen.selectedIndex = -1;
    }
    /**
     * When not merely paused, drops every image reference so the next step reloads only what it
     * needs through onFocus; a pause keeps them.
     */
    public void onHide(final boolean paused) {
        if (!paused) {
            if (this.introImage != null) {
                this.introImage = null;
            }
            if (this.frameImage != null) {
                this.frameImage = null;
            }
            if (this.itemImage != null) {
                this.itemImage = null;
            }
            if (this.selectorImage != null) {
                this.selectorImage = null;
            }
            if (this.headerImage != null) {
                this.headerImage = null;
            }
        }
    }
    public void onFocus(final boolean resumed) {
        // Resetting the frame clock keeps the first delta after a switch or resume small, so the
        // splash timers do not jump ahead.
        GameScreen3.frameClock.reset();
        if (!resumed) {
            // load only the images the current state needs
            switch (MenuScreen.state) {
                case 1: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3073);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3072);
                        break;
                    }
                    break;
                }
                case 5: {
                    if (this.introImage == null) {
                        this.introImage = SpriteLoader.getImage(3074);
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.itemImage == null) {
                        this.itemImage = SpriteLoader.getImage(44032);
                    }
                    if (this.headerImage == null) {
                        this.headerImage = SpriteLoader.getImage(45056);
                    }
                    break;
                }
                case 6: {
                    if (this.frameImage == null) {
                        this.frameImage = SpriteLoader.getImage(41984);
                    }
                    break;
                }
            }
            // Items are rebuilt for the new state, then the loader cache is cleared once this
            // step's images are held in fields.
            this.layoutItems();
            SpriteLoader.clearCache();
        }
    }
    public void destroy() {
    }
    /**
     * Builds the locale name tables. It then either shows the language list when no locale is
     * preset, or applies the first locale and skips to the panel or the first splash.
     * WavesMIDlet.locales and GameScreen3.texts must both be set before construction.
     */
    public MenuScreen() {
        this.canvas = GameScreen2.instance;
        this.config.looping = true;
        this.config.timeStep = 70L;
        this.elapsedTime = 0;
        this.world = (GameScreen3)this.getUserData();
        this.config.destroyOnLeave = true;
        if (this.languageNames == null) {
            this.languageNames = new String[WavesMIDlet.locales.size()];
            for (int i = 0; i < this.languageNames.length; ++i) {
                final String locale = (String)WavesMIDlet.locales.elementAt(i);
                // texts 0 to 5 hold names in the order en, fr, de, it, es, ptbr, matching the
                // indices languageIndex returns; that is why it and de are swapped here.
                if (locale.equals("en")) {
                    this.languageNames[i] = GameScreen3.texts[0];
                }
                else if (locale.equals("fr")) {
                    this.languageNames[i] = GameScreen3.texts[1];
                }
                else if (locale.equals("it")) {
                    this.languageNames[i] = GameScreen3.texts[3];
                }
                else if (locale.equals("de")) {
                    this.languageNames[i] = GameScreen3.texts[2];
                }
                else if (locale.equals("es")) {
                    this.languageNames[i] = GameScreen3.texts[4];
                }
                else if (locale.equals("ptbr")) {
                    this.languageNames[i] = GameScreen3.texts[5];
                }
            }
        }
        if (this.languagePrompts == null) {
            this.languagePrompts = new String[WavesMIDlet.locales.size()];
            for (int i = 0; i < this.languagePrompts.length; ++i) {
                final String locale = (String)WavesMIDlet.locales.elementAt(i);
                if (locale.equals("en")) {
                    this.languagePrompts[i] = GameScreen3.texts[6];
                }
                else if (locale.equals("fr")) {
                    this.languagePrompts[i] = GameScreen3.texts[7];
                }
                else if (locale.equals("it")) {
                    this.languagePrompts[i] = GameScreen3.texts[9];
                }
                else if (locale.equals("de")) {
                    this.languagePrompts[i] = GameScreen3.texts[8];
                }
                else if (locale.equals("es")) {
                    this.languagePrompts[i] = GameScreen3.texts[10];
                }
                else if (locale.equals("ptbr")) {
                    this.languagePrompts[i] = GameScreen3.texts[11];
                }
            }
        }
        // No preset locale: the list is shown with nothing highlighted, and its frame, row and
        // selector images are loaded here because onFocus has no case for state 0.
        if (WavesMIDlet.locale == null) {
            MenuScreen.state = 0;
            this.languageCount = (short)this.languageNames.length;
            this.frameImage = SpriteLoader.getImage(41984);
            this.itemImage = SpriteLoader.getImage(44032);
            MenuScreen.selectedIndex = -1;
            this.selectorImage = SpriteLoader.getImage(44033);
        }
        else {
            // A preset locale always uses entry 0 of the list.
            GameScreen3.language = languageIndex(0);
            this.canvas.setLanguage(GameScreen3.language);
            if (WavesMIDlet.sprintScreenEnabled) {
                // frameImage is loaded here only because createPanel needs its size.
                this.frameImage = SpriteLoader.getImage(41984);
                this.createPanel();
                MenuScreen.state = 6;
            }
            else {
                MenuScreen.state = 1;
            }
        }
        this.layoutItems();
    }

    /**
     * Centers a panel the size of frameImage and fits the shared dialog inside it, with half the
     * dialog margin on each side. Shift binds looser than minus, so each coordinate is (screen -
     * frame) / 2. Example: a 240x320 screen, a 200x240 frame and a margin of 20 give a panel at
     * (20, 40) and a dialog at x 30 with width 180.
     */
    public void createPanel() {
        this.panelRect = new Bounds();
        this.panelRect.x = GameScreen3.screenWidth - this.frameImage.getWidth() >> 1;
        this.panelRect.y = GameScreen3.screenHeight - this.frameImage.getHeight() >> 1;
        this.panelRect.width = this.frameImage.getWidth();
        this.panelRect.height = this.frameImage.getHeight();
        this.world.dialog.bounds.height = this.panelRect.height;
        this.world.dialog.bounds.width = this.panelRect.width - this.world.dialog.margin;
        this.world.dialog.bounds.x = this.panelRect.x + (this.world.dialog.margin >> 1);
        this.world.dialog.bounds.y = this.panelRect.y;
        // Whole text lines of height heightB that fit in the panel, e.g. 240 / 16 = 15.
        final int visibleLines = this.panelRect.height / GameScreen2.heightB;
        String text = "";
        if (WavesMIDlet.sprintScreenEnabled) {
            text = "\nEC Revolt " + GameScreen2.strings.getString(103);
        }
        this.world.dialog.setTextLines(text, visibleLines);
    }

    /**
     * Draws the current step once per frame. The timed steps also advance the state here, and they
     * return without drawing when they do, because the images were just swapped.
     */
    public void paintFrame(final Graphics graphics) {
        switch (MenuScreen.state) {
            case 0: {
                GameScreen3.frameClock.tick();
                GameScreen3.updateBlink(GameScreen3.frameClock.getDeltaTime());
                drawBackground(graphics);
                graphics.drawImage(this.frameImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                // Row height is rounded up to an even number and rows are spaced by a third of it;
                // layoutItems repeats this arithmetic, so both must change together or the touch
                // rows will no longer line up with the drawn rows.
                int rowHeight = this.itemImage.getHeight();
                if (rowHeight % 2 != 0) {
                    ++rowHeight;
                }
                final int rowGap = rowHeight / 3;
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                // Centers the stack vertically. Example: an image height of 25 becomes 26 with a
                // gap of 8, so four rows take 4 × 34 = 136, and on a 320-pixel screen the first
                // row starts at 160 − 68 = 92.
                int rowY = (GameScreen3.screenHeight >> 1) - (this.languageCount * (rowHeight + rowGap) >> 1);
                // Vertical offset that centers a heightA line of text in the row, shifted one
                // pixel up.
                final int textDy = (rowHeight - GameScreen2.heightA >> 1) - 1;
                for (byte row = 0; row < this.languageCount; ++row) {
                    graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, rowY, Graphics.TOP | Graphics.HCENTER);
                    // The selector appears on the highlighted row only during the on phase of the
                    // blink and while lastKey is not negative.
                    if (row == MenuScreen.selectedIndex && GameScreen3.blinkOn && GameScreen2.lastKey >= 0) {
                        graphics.drawImage(this.selectorImage, GameScreen3.screenWidth >> 1, rowY + (this.selectorImage.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                    }
                    GameScreen2.font.drawString(graphics, this.languageNames[row], GameScreen3.screenWidth >> 1, rowY + textDy, Graphics.TOP | Graphics.HCENTER);
                    rowY += rowHeight + rowGap;
                }
                break;
            }
            case 1: {
                GameScreen3.frameClock.tick();
                // Frame gaps over one second add nothing, so a stall or slow load does not skip
                // the splash.
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                // After introDelay the step advances exactly as a confirm key would.
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    MenuScreen.state = 5;
                    this.onHide(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                // The " >>" hint goes in the bottom-right corner when the view is mirrored, and
                // bottom-left otherwise.
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 5: {
                GameScreen3.frameClock.tick();
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    // Same timing as the first splash; the next step depends on clientLogoEnabled.
                    if (WavesMIDlet.clientLogoEnabled) {
                        MenuScreen.state = 4;
                    }
                    else {
                        MenuScreen.state = 3;
                    }
                    this.onHide(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 4: {
                // Last splash; on timeout it moves to the sound prompt.
                GameScreen3.frameClock.tick();
                if (GameScreen3.frameClock.getDeltaTime() > 1000) {
                    this.elapsedTime += 0;
                }
                else {
                    this.elapsedTime += GameScreen3.frameClock.getDeltaTime();
                }
                if (this.elapsedTime >= this.introDelay) {
                    this.elapsedTime = 0;
                    MenuScreen.state = 3;
                    this.onHide(false);
                    this.onFocus(false);
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                graphics.drawImage(this.introImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, " >>", GameScreen3.screenWidth - 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }
                GameScreen2.font.drawString(graphics, " >>", 4, GameScreen3.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 3: {
                drawBackground(graphics);
                // Header and button images are both centered, and string 0 is drawn centered on
                // the middle line.
                graphics.drawImage(this.headerImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(this.itemImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                GameScreen2.font.drawString(graphics, GameScreen2.strings.getString(0), GameScreen3.screenWidth >> 1, (GameScreen3.screenHeight >> 1) - (GameScreen2.heightA >> 1) - 1, Graphics.TOP | Graphics.HCENTER);
                this.world.drawSlotIcons(graphics, 8, 1);
                break;
            }
            case 6: {
                // The background is drawn once anchored to the bottom edge and once to the top
                // edge, covering screens up to twice its height.
                graphics.drawImage(GameScreen2.background, 0, GameScreen3.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(GameScreen2.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.frameImage, GameScreen3.screenWidth >> 1, GameScreen3.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                this.world.drawSlotIcons(graphics, 5, -1);
                // The text starts at the panel's top edge, with scroll arrows shown.
                this.world.dialog.paint(graphics, this.panelRect.y, true);
                break;
            }
        }
    }

    // Tiles the background with mirrored copies when the screen is larger than the image
    public static void drawBackground(final Graphics graphics) {
        boolean screenWider = false;
        boolean screenTaller = false;
        // Offsets that center a 2×2 block of the image. Example: a 176x208 background on a 240x320
        // screen gives shiftX (352 − 240) / 2 = 56 and shiftY (416 − 320) / 2 = 48, so the block
        // spans x −56 to 296 and centers on 120.
        final int shiftX = GameScreen2.background.getWidth() * 2 - GameScreen3.screenWidth >> 1;
        final int shiftY = GameScreen2.background.getHeight() * 2 - GameScreen3.screenHeight >> 1;
        if (GameScreen3.screenWidth > GameScreen2.background.getWidth()) {
            screenWider = true;
        }
        if (GameScreen3.screenHeight > GameScreen2.background.getHeight()) {
            screenTaller = true;
        }
        if (screenWider && screenTaller) {
            // Both dimensions larger: a normal copy bottom-left, a vertically flipped copy
            // (transform 1) above it, a copy rotated 180° (3) top-right and a mirrored copy (2)
            // bottom-right, so adjacent edges match.
            graphics.drawImage(GameScreen2.background, 0 - shiftX, GameScreen3.screenHeight + shiftY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 1, 0 - shiftX, GameScreen3.screenHeight - GameScreen2.background.getHeight() + shiftY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 3, GameScreen2.background.getWidth() - shiftX, GameScreen3.screenHeight - GameScreen2.background.getHeight() + shiftY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 2, GameScreen2.background.getWidth() - shiftX, GameScreen3.screenHeight + shiftY, Graphics.BOTTOM | Graphics.LEFT);
        }
        else {
            // Wider only: a normal copy and a mirrored copy side by side from x 0, not centered.
            if (screenWider) {
                graphics.drawImage(GameScreen2.background, 0, GameScreen3.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 2, GameScreen2.background.getWidth(), GameScreen3.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
            // Taller only: a flipped copy above a normal one, moved down by shiftY to center
            // vertically.
            if (screenTaller) {
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 1, 0, GameScreen3.screenHeight - GameScreen2.background.getHeight() + shiftY, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawRegion(GameScreen2.background, 0, 0, GameScreen2.background.getWidth(), GameScreen2.background.getHeight(), 0, 0, GameScreen3.screenHeight + shiftY, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // Smaller in both dimensions: one centered copy.
        if (!screenWider && !screenTaller) {
            graphics.drawImage(GameScreen2.background, GameScreen3.screenWidth - GameScreen2.background.getWidth() >> 1, GameScreen3.screenHeight - GameScreen2.background.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Maps the locale code at a list position to the language index used by setLanguage and the
     * texts tables; unknown or null codes give -1. It throws if locales is null or the position is
     * out of range, so it must run before locales is cleared.
     */
    public static int languageIndex(final int listIndex) {
        final String locale = (String)WavesMIDlet.locales.elementAt(listIndex);
        if (locale != null) {
            if (locale.equals("en")) {
                return 0;
            }
            if (locale.equals("fr")) {
                return 1;
            }
            if (locale.equals("it")) {
                return 3;
            }
            if (locale.equals("de")) {
                return 2;
            }
            if (locale.equals("es")) {
                return 4;
            }
            if (locale.equals("ptbr")) {
                return 5;
            }
        }
        return -1;
    }
    /**
     * Rebuilds the touch items for the current step: one per language row in state 0, the left
     * soft key (27) for the splash and panel steps, and both soft keys (27 and 29) for the sound
     * prompt.
     */
    private void layoutItems() {
        switch (MenuScreen.state) {
            case 0: {
                int rowHeight = this.itemImage.getHeight();
                if (rowHeight % 2 != 0) {
                    ++rowHeight;
                }
                final int rowGap = rowHeight / 3;
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
                int rowY = (GameScreen3.screenHeight >> 1) - (this.languageCount * (rowHeight + rowGap) >> 1);
                this.config.itemCapacity = this.languageCount;
                this.clearItems();
                for (int i = 0; i < this.languageCount; ++i) {
                    // Hit boxes take barRect's width and height, centered horizontally, at the
                    // same y as the drawn rows; they are tagged 8, a confirm id in onRelease.
                    this.setItem(i, GameScreen3.screenWidth - GameConfig.barRect[2] >> 1, rowY, GameConfig.barRect[2], GameConfig.barRect[3], 8);
                    rowY += rowHeight + rowGap;
                }
                // Scene.itemCount is set here to the row count after the slots have been filled
                // with setItem.
                Scene.itemCount = this.languageCount;
                break;
            }
            case 1:
            case 4:
            case 5: {
                this.config.itemCapacity = 1;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                break;
            }
            case 3: {
                this.config.itemCapacity = 2;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;
            }
            case 6: {
                this.config.itemCapacity = 1;
                this.clearItems();
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                break;
            }
        }
    }
}
