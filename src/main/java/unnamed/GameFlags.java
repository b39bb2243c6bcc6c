/*
 * Runs the front-end menu scene. It covers a main menu and option list, scrolling text pages, a
 * chain of pages with a picture above scrolling text, an intro screen, a stage map with an
 * animated marker, and a stats panel. The static state number picks the page, and setState fills
 * the OptionList page and the shared dialog for that state before calling setupRegions. Each
 * frame, paintFrame draws by state, while onRelease turns key ids into selection moves, dialog
 * scrolls, onBack or onAction, and those two call setState again. onFocus allocates the menu pages
 * before its setState, since pages are indexed by state.
 */
package unnamed;

import Main.WavesMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameFlags extends Scene
{
    /**
     * Scene data cast from getUserData. It supplies the shared dialog, the stats read by
     * paintStats and drawSlotIcons.
     */
    GameScreen3 world;

    /**
     * Current page number. It indexes menu.pages, picks the branch in paintFrame and the regions
     * in setupRegions, and is static so onFocus can rebuild whatever page was showing. The states
     * used run from 0 to 23.
     */
    public static int state;

    /**
     * State before the last setState call. Case 11 reads it to tell a visit from the main menu (0)
     * apart from other visits.
     */
    int prevState;

    GameScreen2 app;

    OptionList menu;

    /**
     * When true, the next paintFrame clears it and calls GameScreen2.destroy instead of drawing.
     */
    public boolean exitRequested = false;

    Image bgImage;

    Image logoImage;

    SpriteFrame[] animFrames;

    Sprite animation;

    /**
     * Plays the animation behind the menu. It is created only together with animFrames in
     * loadResources, and paintMenuBackground skips it while it is null.
     */
    Animator animPlayer;

    /**
     * Picture shown above the text on states 14 and 20 to 23. setState loads it, and onBack or the
     * last onAction clears it.
     */
    Image popupImage;

    SpriteFrame[] markerFrames;

    Sprite markerSprite;

    /**
     * Static, so the loaded map is shared across instances until releaseMapResources nulls it.
     */
    public static Image mapImage;

    /**
     * Set by states 0 and 17. When true, paintMap shows only the cycling current marker and
     * finished stages, with no step animation for the stage just left.
     */
    public boolean skipPathAnimation;

    /**
     * Step frame offset for the stage just left, 0 to maxAnimStep - 1, drawn as frame 4 +
     * animStep.
     */
    int animStep;

    /**
     * Frame of the current stage marker, 0 to frameCount - 1.
     */
    int frameIndex;

    int maxAnimStep;

    int frameCount;

    /**
     * Set once the step animation has reached its last frame; the current marker is drawn only
     * after that when not skipping.
     */
    public boolean stepDone;

    /**
     * Time accumulator for the map animation. One step happens each time it reaches 100, and it
     * starts negative after resetAnimation.
     */
    public int tick;

    /**
     * Per-stage x and y offsets from the map's top-left corner for finished-stage markers;
     * markerPoints gives the same for the current-stage marker.
     */
    public short[][] stagePoints = GameConfig.mapPoints;

    public short[][] markerPoints = GameConfig.mapMarkerPoints;

    /**
     * Position where state 17 paints the wrapped text laid out by layoutTextImages.
     */
    int textY;

    int textX;

    Image textImage1;

    Image textImage2;

    Image textImage3;

    int image1X;

    int image1Y;

    int image2X;

    int image2Y;

    int image3X;

    int image3Y;

    /**
     * Blink timers for the intro images. The fast one wraps at 200 and the slow one at 1000, both
     * in frameDelta units.
     */
    int fastBlinkTimer;

    int slowBlinkTimer;

    /**
     * Offset of the background animation, taken from GameConfig in the constructor.
     */
    int offsetX;

    int offsetY;

    /**
     * Elapsed time from frameClock for this frame, fed to the map animation, the blink timers and
     * updateBlink.
     */
    int frameDelta;

    /**
     * Row boxes of the stats panel, placed by layoutStats and read by paintStats. moneyBox and
     * timeBox copy countBox's x and size.
     */
    Bounds countBox;

    Bounds moneyBox;

    Bounds timeBox;

    /**
     * The frame image's size, centered on screen.
     */
    Bounds panelBox;

    /**
     * Title strip that straddles the panel's top edge.
     */
    Bounds titleBox;

    /**
     * Frames 0, 1 and 2 are drawn beside the count, money and time rows.
     */
    SpriteFrame[] statIcons;

    /**
     * Zero-padded parts of the saved play time, rebuilt on every paintStats call.
     */
    String hourText;

    String minuteText;

    String secondText;

    String timeText;

    String timeTextSpaced;

    public GameFlags()
    {
        // The lines below need this to be a non-null GameScreen3, or the cast or the frontEnd
        // assignment fails.
        this.world = (GameScreen3)this.getUserData();
        // Frame step of 70, the same amount paintMenuBackground advances the background animation
        // by on each paint.
        this.config.timeStep = 70L;
        this.config.looping = true;
        this.app = GameScreen2.instance;
        this.world.frontEnd = this;
        // Cleared so onFocus selects the first entry of the page it restores.
        GameScreen3.savedSelection = 0;
        this.menu = new OptionList(this.world);
        this.offsetX = GameConfig.menuAnimX;
        this.offsetY = GameConfig.menuAnimY;
    }

    /**
     * Loads each intro image only if missing, so repeated layoutTextImages calls reuse them.
     */
    public void loadTextImages()
    {
        if (this.textImage1 == null)
        {
            this.textImage1 = SpriteLoader.getImage(50177);
        }

        if (this.textImage2 == null)
        {
            this.textImage2 = SpriteLoader.getImage(50178);
        }

        if (this.textImage3 == null)
        {
            this.textImage3 = SpriteLoader.getImage(50176);
        }
    }

    /**
     * Drops the intro images; the next layoutTextImages loads them again.
     */
    public void releaseTextImages()
    {
        this.textImage1 = null;
        this.textImage2 = null;
        this.textImage3 = null;
    }

    /**
     * Lays out intro state 17. Images load first because every position depends on the first
     * image's size, string 34 is wrapped into the shared textWrapper that paintFrame draws later,
     * and the text is placed under the image.
     */
    public void layoutTextImages()
    {
        this.loadTextImages();
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        // Wrap width leaves 10 pixels on each side, matching textX below.
        GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(34), this.menu.frameRect.width - 20);
        // Shift binds looser than minus, so this centers the image and then moves it right by a
        // ninth of its width. A screen of 240 and an image of 180 give 30 + 20 = 50.
        this.image1X = (GameScreen3.screenWidth - this.textImage1.getWidth() >> 1) + this.textImage1.getWidth() / 9;
        // The image top sits one and a third item heights below the frame's top row.
        this.image1Y = this.menu.frameRect.y + this.menu.item.height + (this.menu.item.height / 3);
        // Text starts half a line height below the image.
        this.textY = this.image1Y + this.textImage1.getHeight() + (GameScreen2.heightB >> 1);
        this.textX = this.menu.frameRect.x + 10;
        // The second and third images sit at fixed offsets from the first, so they move with it.
        this.image2X = this.image1X + 11;
        this.image2Y = this.image1Y + 14;
        this.image3X = this.image1X + 61;
        this.image3Y = this.image1Y + 68;
    }

    /**
     * Each map resource loads only when missing.
     */
    public void loadMapResources()
    {
        if (mapImage == null)
        {
            mapImage = SpriteLoader.getImage(32771);
        }

        if (this.markerFrames == null)
        {
            this.markerFrames = SpriteLoader.loadFrames(32769);
        }

        if (this.markerSprite == null)
        {
            this.markerSprite = SpriteLoader.getGraphic(32768);
        }

        // Reattaches the frames on each call, also when sprite and frames were already loaded.
        this.markerSprite.setParts(this.markerFrames);
    }

    public void releaseMapResources()
    {
        mapImage = null;

        if (this.markerFrames != null)
        {
            // Clears each slot before dropping the array.
            for (int i = 0; i < this.markerFrames.length; ++i)
            {
                this.markerFrames[i] = null;
            }

            this.markerFrames = null;
        }

        if (this.markerSprite != null)
        {
            this.markerSprite = null;
        }
    }

    /**
     * Loads the menu background, logo and background animation if missing, then lays out the menu
     * on every call.
     */
    public void loadResources()
    {
        if (this.bgImage == null)
        {
            this.bgImage = SpriteLoader.getImage(47111);
        }

        if (this.logoImage == null)
        {
            // Logo picked by the current language index.
            this.logoImage = SpriteLoader.getImage(ResourceIds.logoImageIds[GameScreen3.language]);
        }

        if (this.animFrames == null)
        {
            // animation and animPlayer are built only here, with the frames, so the three are set
            // and cleared together.
            this.animFrames = SpriteLoader.loadFrames(10241);
            this.animation = SpriteLoader.getGraphic(10240);
            this.animation.setParts(this.animFrames);
            this.animPlayer = new Animator(this.animation, 0, 0);
            this.animPlayer.setFrame(0);
        }

        // Runs whether or not anything was loaded.
        this.menu.layoutFull();
    }

    public void releaseResources()
    {
        this.bgImage = null;
        this.logoImage = null;
        this.animation = null;

        if (this.animFrames != null)
        {
            for (int i = 0; i < this.animFrames.length; ++i)
            {
                this.animFrames[i] = null;
            }

            this.animFrames = null;
        }

        this.animPlayer = null;
        this.menu.releaseImages();
    }

    /**
     * Restarts the map animation as three step frames followed by four marker frames. tick starts
     * at -500, so the first step waits 600 units and paintMap hides the current marker until tick
     * is back at 0 or above.
     */
    public void resetAnimation()
    {
        this.stepDone = false;
        this.animStep = 0;
        this.frameIndex = 0;
        this.maxAnimStep = 3;
        this.frameCount = 4;
        this.tick = -500;
    }

    /**
     * Advances at most one frame per call: tick resets to 0, dropping any time past 100.
     */
    public void updateAnimation(final int elapsed)
    {
        // Skip mode only climbs frameIndex every 100 units and holds it at frameCount - 1, which
        // is 3 with frameCount 4.
        if (this.skipPathAnimation)
        {
            this.tick += elapsed;

            if (this.tick >= 100)
            {
                this.tick = 0;
                ++this.frameIndex;

                if (this.frameIndex >= this.frameCount)
                {
                    this.frameIndex = this.frameCount - 1;
                    return;
                }
            }
        }
        else
        {
            this.tick += elapsed;

            if (this.tick >= 100)
            {
                this.tick = 0;

                // Step phase: with maxAnimStep 3, animStep goes to 1, then 2. Reaching 3 pulls it
                // back to 2 and sets stepDone, so the marker phase begins on the next 100 units.
                if (!this.stepDone)
                {
                    ++this.animStep;

                    if (this.animStep >= this.maxAnimStep)
                    {
                        this.animStep = this.maxAnimStep - 1;
                        this.stepDone = true;
                        return;
                    }
                }
                else
                {
                    // Marker phase: climbs to the last frame and holds it.
                    ++this.frameIndex;

                    if (this.frameIndex >= this.frameCount)
                    {
                        this.frameIndex = this.frameCount - 1;
                    }
                }
            }
        }
    }

    /**
     * Draws the centered map, a marker for each stage up to stageIndex, then the soft-key icons.
     * updateAnimation runs just before it in paintFrame.
     */
    public void paintMap(final Graphics graphics)
    {
        // Shift binds looser than minus, so this centers the map; both point tables are offsets
        // from this corner.
        final int x = GameScreen3.screenWidth - mapImage.getWidth() >> 1;
        final int y = GameScreen3.screenHeight - mapImage.getHeight() >> 1;
        graphics.drawImage(mapImage, x, y, Graphics.TOP | Graphics.LEFT);

        if (this.skipPathAnimation)
        {
            // Stages 0 to stageIndex are drawn, so both point tables need more than stageIndex
            // rows.
            for (int i = 0; i <= GameScreen3.stageIndex; ++i)
            {
                if (i == GameScreen3.stageIndex)
                {
                    if (this.tick >= 0)
                    {
                        this.markerSprite.paint(graphics, 0 + this.frameIndex, this.markerPoints[i][0] + x, this.markerPoints[i][1] + y, 0);
                    }
                }
                else
                {
                    // Frame 6 marks a finished stage.
                    this.markerSprite.paint(graphics, 6, this.stagePoints[i][0] + x, this.stagePoints[i][1] + y, 0);
                }
            }
        }
        else
        {
            for (int j = 0; j <= GameScreen3.stageIndex; ++j)
            {
                // The stage just left plays frames 4, 5, 6 and ends on 6 like other finished
                // stages. With stageIndex 0 no stage matches -1, so only the current one is drawn.
                if (j == GameScreen3.stageIndex - 1)
                {

                    this.markerSprite.paint(graphics, 4 + this.animStep, this.stagePoints[j][0] + x, this.stagePoints[j][1] + y, 0);
                }
                else if (j == GameScreen3.stageIndex)
                {
                    // The current marker appears only after the step phase ends and the start
                    // delay has passed.
                    if (this.stepDone && this.tick >= 0)
                    {
                        this.markerSprite.paint(graphics, 0 + this.frameIndex, this.markerPoints[j][0] + x, this.markerPoints[j][1] + y, 0);
                    }
                }
                else
                {
                    this.markerSprite.paint(graphics, 6, this.stagePoints[j][0] + x, this.stagePoints[j][1] + y, 0);
                }
            }
        }

        // Left icon 5 first; the right icon is 10 in skip mode and 11 otherwise.
        this.world.drawSlotIcons(graphics, 5, -1);

        if (this.skipPathAnimation)
        {
        	this.world.drawSlotIcons(graphics, -1, 10);
        	return;
        }
        this.world.drawSlotIcons(graphics, -1, 11);
    }

    /**
     * Switches to newState and builds its page. resetPage resets the page's own state; false keeps
     * its selection. Every actionIds value is a state number handled as a case here. The values in
     * the seventh and eighth setPageData places also match the pages onAction and onBack reach,
     * with -1 where there is none. The method ends by rebuilding regions.
     */
    void setState(int newState, boolean resetPage)
    {
        // -1 means start over at the main menu with a fresh page. prevState and state are zeroed
        // first, so prevState below ends up 0.
        if (newState == -1)
        {
            newState = 0;
        	this.prevState = 0;
        	GameFlags.state = 0;
            resetPage = true;
        }

        this.prevState = GameFlags.state;
        GameFlags.state = newState;
        this.menu.setMaxVisible(7);
        this.menu.setMode(1);

        if (resetPage)
        {
            this.menu.pages[newState].reset();
        }

        // Default of 6 rows; each list page below replaces it with its entry count.
        menu.layoutViewport(6);

        int entryCount;
        switch (newState)
        {
            case 0:
                // With the upsell flag, a fifth entry leads to state 19. Its text id follows
                // moreGamesType: 1 gives 5, 2 gives 6 and anything else 7. Those three ids make
                // paintFrame and onRelease drive the blink timer while that entry is selected.
                if (WavesMIDlet.upsellEnabled) {
                    int moreGamesText = (WavesMIDlet.moreGamesType == 1 ? 5 : (WavesMIDlet.moreGamesType == 0 ? 7 : (WavesMIDlet.moreGamesType == 2 ? 6 : 7)));
                    int textIds[] = {4, moreGamesText, 8, 9, 10};
                    int actionIds[] = {11, 19, 1, 2, 4};
                    entryCount = textIds.length;
                    menu.layoutViewport(entryCount);
                    menu.setPageData(newState, textIds, actionIds, -1, -1, entryCount, -1, 5, -1, 0);
                    menu.layoutRowHorizontal(newState, textIds, entryCount);
                } else {
                    int textIds[] = {4, 8, 9, 10};
                    int actionIds[] = {11, 1, 2, 4};
                    entryCount = textIds.length;
                    menu.layoutViewport(entryCount);
                    menu.setPageData(newState, textIds, actionIds, -1, -1, entryCount, -1, 5, -1, 0);
                    menu.layoutRowHorizontal(newState, textIds, entryCount);
                }
                // Entering the main menu plays sound 0 and puts the map into skip mode.
                this.app.playSound((byte)0);
                this.skipPathAnimation = true;
                break;

            case 5:
            {
                // Confirm page: string 28 is wrapped to the back panel width less 20 and centered
                // vertically, then backRect is moved so its center matches the text's. A screen of
                // 320 and text 60 high give textY 130; a rect 100 high gets y = 130 + 30 - 50 =
                // 110.
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(28), this.menu.backRect.width - 20);
                final int height = GameScreen2.textWrapper.getHeight();
                OptionList.textY = GameScreen3.screenHeight - height >> 1;
                OptionList.textX = this.menu.backRect.x + 10;
                this.menu.backRect.y = OptionList.textY + (height >> 1) - (this.menu.backRect.height >> 1);
                this.menu.setPageData(newState, null, null, -1, -1, 0, -1, 0, 8, 1);
                break;
            }

            case 1:
            {
            	// Also makes state 15 use its back-only form.
            	GameScreen3.gameCompleted = false;
                // At the first stage the list has the sound label and entry 11 (to state 15).
                // Later stages add entry 12, leading to state 16.
                if (GameScreen3.stageIndex == 0) {
                    // The sound entry shows the current label and leads back to state 1, so
                    // onAction can toggle it and this page is rebuilt with the new label.
                    int textIds[] = {GameScreen3.soundLabelId, 11};
                    int actionIds[] = {1, 15};
                    entryCount = textIds.length;
                    menu.layoutViewport(entryCount);
                    menu.setPageData(newState, textIds, actionIds, -1, -1, entryCount, -1, 0, -1, 10);
                    menu.layoutRowHorizontal(newState, textIds, entryCount);
                } else {
                    int textIds[] = {GameScreen3.soundLabelId, 11, 12};
                    int actionIds[] = {1, 15, 16};
                    entryCount = textIds.length;
                    menu.layoutViewport(entryCount);
                    menu.setPageData(newState, textIds, actionIds, -1, -1, entryCount, -1, 0, -1, 10);
                    menu.layoutRowHorizontal(newState, textIds, entryCount);
                }
                break;
            }

            case 2:
            {
                int textIds[] = {13, 14};
                int actionIds[] = {13, 14};
                entryCount = textIds.length;
                menu.layoutViewport(entryCount);
                menu.setPageData(newState, textIds, actionIds, -1, -1, entryCount, -1, 0, -1, 10);
                menu.layoutRowHorizontal(newState, textIds, entryCount);
                break;
            }

            case 4:
            {
                // The text page uses the whole frame as viewport. The dialog fills its height and
                // is inset by half the dialog margin on each side.
                this.menu.setViewport(this.menu.frameRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                // Strings 29 to 32 joined by newlines, with a fixed version string and credit
                // string between them.
                String s = new StringBuffer(String.valueOf(GameScreen2.strings.get(29))).append("\n").append(GameScreen2.strings.get(30))
                    .append("1.0.4").append("\n").append(GameScreen2.strings.get(31)).append("\n").append("Acme Studio")
                    .append("\n").append(GameScreen2.strings.get(32)).toString();
                // Keeps three and a half item heights clear. A viewport of 200, items of 20 and
                // lines of 13 give (200 - 70) / 13 = 10 lines.
                final int visibleLines = (this.menu.viewport.height - ((this.menu.item.height << 1) + this.menu.item.height + (this.menu.item.height >> 1))) / GameScreen2.heightB;
                this.world.dialog.setTextLines(s, visibleLines);
                this.menu.setPageData(newState, null, null, 10, -1, 0, -1, 0, -1, 10);
                break;
            }

            case 6:
                this.menu.setPageData(newState, null, null, 10, -1, 0, -1, 0, -1, 10);
                break;

            case 14:
            {
                // scratchRect is created once and then reused by states 20 to 23.
                if (this.menu.scratchRect == null)
                {
                    this.menu.scratchRect = new Bounds();
                }

                this.popupImage = SpriteLoader.getImage(48129);
                // The viewport starts below the picture, with a margin above and below it, and
                // shrinks by the same total.
                this.menu.scratchRect.y = this.menu.frameRect.y + GameConfig.margin + this.popupImage.getHeight() + GameConfig.margin;
                this.menu.scratchRect.height = this.menu.frameRect.height - (this.popupImage.getHeight() + GameConfig.margin * 2);
                this.menu.scratchRect.x = this.menu.frameRect.x;
                this.menu.scratchRect.width = this.menu.frameRect.width;
                this.menu.setViewport(this.menu.scratchRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                // Keeps two item heights for the scroll regions. A viewport of 160, items of 20
                // and lines of 13 give 120 / 13 = 9 lines.
                final int visibleLines = (this.menu.viewport.height - (this.menu.item.height << 1)) / GameScreen2.heightB;
                this.world.dialog.loadText(16, visibleLines);
                // Back goes to the main menu while musicOn is set; otherwise it goes to state 2,
                // the list leading to states 13 and 14.
                int backState = 2;
                if (GameScreen3.musicOn) {
                	backState = 0;
                }
                // Forward state 20 continues the chain 14, 20, 21, 22, 23.
                this.menu.setPageData(newState, null, null, -1, -1, 0, 20, backState, 5, 2);
                break;
            }

            case 13:
            {
            	this.menu.setViewport(this.menu.frameRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                // Same reserve as state 4: three and a half item heights.
                final int visibleLines = (this.menu.viewport.height - ((this.menu.item.height << 1) + this.menu.item.height + (this.menu.item.height >> 1))) / GameScreen2.heightB;
                String s = GameScreen2.strings.get(15);
                // mirroredView swaps which string fills the first placeholder: 106 then 105,
                // otherwise 105 then 106.
                if (GameScreen3.mirroredView) {
                	s = GameScreen3.fillPlaceholder(s, GameScreen2.strings.get(106));
                	s = GameScreen3.fillPlaceholder(s, GameScreen2.strings.get(105));
                } else {
                	s = GameScreen3.fillPlaceholder(s, GameScreen2.strings.get(105));
                    s = GameScreen3.fillPlaceholder(s, GameScreen2.strings.get(106));
                }
                // Adds a credit line after a blank line when the flag is set.
                if (WavesMIDlet.sprintScreenEnabled) {
                	s = new StringBuffer(String.valueOf(s))
                    .append("\n\n").append("Northwind Labs")
                    .append(" ").append(GameScreen2.strings.get(103)).toString();
                }
                this.world.dialog.setTextLines(s, visibleLines);
                this.menu.setPageData(newState, null, null, 13, -1, 0, -1, 2, -1, 10);
                break;
            }

            case 11:
            {
                // The first stage reached from the main menu shows intro page 17 instead. newState
                // and state are rewritten so setupRegions builds state 17's regions.
                if (GameScreen3.stageIndex == 0 && this.prevState == 0)
                {
                    newState = 17;
                    GameFlags.state = 17;
                    this.menu.setPageData(newState, null, null, -1, -1, 0, 11, 0, 5, 10);
                    this.layoutTextImages();
                    break;
                }
                // When every stage is done, a nested setState moves to 18. It sets prevState to 18
                // because state is already 18, and the outer call then runs setupRegions for 18
                // again.
                if (GameScreen3.stageIndex == GameConfig.levelCount) {
                    state = 18;
                    setState(state, true);
                    break;
                }
                // Only real map visits restart the path animation.
                this.resetAnimation();
                // At the first stage, back leads to intro page 17; otherwise it leads to the main
                // menu.
                if (GameScreen3.stageIndex == 0)
                {
                    this.menu.setPageData(newState, null, null, -1, -1, 0, -1, 17, 5, 10);
                    break;
                }
                this.menu.setPageData(newState, null, null, -1, -1, 0, -1, 0, 5, 10);
                break;
            }

            case 17:
            {
                // Forward goes to the map (11) and back to the main menu.
                this.menu.setPageData(newState, null, null, -1, -1, 0, 11, 0, 5, 10);
                this.layoutTextImages();
                this.skipPathAnimation = true;
                break;
            }

            case 15:
            {
                // The stats layout must exist before paintStats runs in paintFrame.
                this.layoutStats();

                // After a completed game the page offers only forward to state 0; otherwise only
                // back to options (1).
                if (GameScreen3.gameCompleted)
                {
                    this.menu.setPageData(newState, null, null, -1, -1, 0, 0, -1, 6, -1);
                    break;
                }

                this.menu.setPageData(newState, null, null, -1, -1, 0, -1, 1, -1, 10);
                break;
            }

            case 16:
            {
                // Same centering as state 5, using string 21; both forward and back lead to
                // options.
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(21), this.menu.backRect.width - 20);
                final int height = GameScreen2.textWrapper.getHeight();
                OptionList.textY = GameScreen3.screenHeight - height >> 1;
                OptionList.textX = this.menu.backRect.x + 10;
                this.menu.backRect.y = OptionList.textY + (height >> 1) - (this.menu.backRect.height >> 1);
                this.menu.setPageData(newState, null, null, -1, -1, 0, 1, 1, 8, 1);
                break;
            }

            case 18:
            {
                // Same centering with string 74; forward goes to intro 17 and back to the main
                // menu.
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(74), this.menu.backRect.width - 20);
                final int height = GameScreen2.textWrapper.getHeight();
                OptionList.textY = GameScreen3.screenHeight - height >> 1;
                OptionList.textX = this.menu.backRect.x + 10;
                this.menu.backRect.y = OptionList.textY + (height >> 1) - (this.menu.backRect.height >> 1);
                this.menu.setPageData(newState, null, null, -1, -1, 0, 17, 0, 9, 1);
                break;
            }

            case 19:
            {
                // Keeps whichever glyph set the font already has.
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(77), this.menu.backRect.width - 20);
                final int height = GameScreen2.textWrapper.getHeight();
                OptionList.textY = GameScreen3.screenHeight - height >> 1;
                OptionList.textX = this.menu.backRect.x + 10;
                this.menu.backRect.y = OptionList.textY + (height >> 1) - (this.menu.backRect.height >> 1);
                this.menu.setPageData(newState, null, null, -1, -1, 0, -1, 0, 8, 1);
                break;
            }

            case 20:
            {
                if (this.menu.scratchRect == null)
                {
                    this.menu.scratchRect = new Bounds();
                }

                // Same layout as state 14, with the next picture and text 17, continuing to state
                // 21.
                this.popupImage = SpriteLoader.getImage(48130);
                this.menu.scratchRect.y = this.menu.frameRect.y + GameConfig.margin + this.popupImage.getHeight() + GameConfig.margin;
                this.menu.scratchRect.height = this.menu.frameRect.height - (this.popupImage.getHeight() + GameConfig.margin * 2);
                this.menu.scratchRect.x = this.menu.frameRect.x;
                this.menu.scratchRect.width = this.menu.frameRect.width;
                this.menu.setViewport(this.menu.scratchRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                final int visibleLines = (this.menu.viewport.height - (this.menu.item.height << 1)) / GameScreen2.heightB;
                this.world.dialog.loadText(17, visibleLines);
                int backState = 2;
                if (GameScreen3.musicOn) {
                	backState = 0;
                }
                this.menu.setPageData(newState, null, null, -1, -1, 0, 21, backState, 5, 2);
                break;
            }

            case 21:
            {
                if (this.menu.scratchRect == null)
                {
                    this.menu.scratchRect = new Bounds();
                }

                // Same layout with text 18, continuing to state 22.
                this.popupImage = SpriteLoader.getImage(48131);
                this.menu.scratchRect.y = this.menu.frameRect.y + GameConfig.margin + this.popupImage.getHeight() + GameConfig.margin;
                this.menu.scratchRect.height = this.menu.frameRect.height - (this.popupImage.getHeight() + GameConfig.margin * 2);
                this.menu.scratchRect.x = this.menu.frameRect.x;
                this.menu.scratchRect.width = this.menu.frameRect.width;
                this.menu.setViewport(this.menu.scratchRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                final int visibleLines = (this.menu.viewport.height - (this.menu.item.height << 1)) / GameScreen2.heightB;
                this.world.dialog.loadText(18, visibleLines);
                int backState = 2;
                if (GameScreen3.musicOn) {
                	backState = 0;
                }
                this.menu.setPageData(newState, null, null, -1, -1, 0, 22, backState, 5, 2);
                break;
            }

            case 22:
            {
                if (this.menu.scratchRect == null)
                {
                    this.menu.scratchRect = new Bounds();
                }

                // Same layout with text 19, continuing to state 23.
                this.popupImage = SpriteLoader.getImage(48132);
                this.menu.scratchRect.y = this.menu.frameRect.y + GameConfig.margin + this.popupImage.getHeight() + GameConfig.margin;
                this.menu.scratchRect.height = this.menu.frameRect.height - (this.popupImage.getHeight() + GameConfig.margin * 2);
                this.menu.scratchRect.x = this.menu.frameRect.x;
                this.menu.scratchRect.width = this.menu.frameRect.width;
                this.menu.setViewport(this.menu.scratchRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                final int visibleLines = (this.menu.viewport.height - (this.menu.item.height << 1)) / GameScreen2.heightB;
                this.world.dialog.loadText(19, visibleLines);
                int backState = 2;
                if (GameScreen3.musicOn) {
                	backState = 0;
                }
                this.menu.setPageData(newState, null, null, -1, -1, 0, 23, backState, 5, 2);
                break;
            }

            case 23:
            {
                if (this.menu.scratchRect == null)
                {
                    this.menu.scratchRect = new Bounds();
                }

                // Last page of the chain, with text 20.
                this.popupImage = SpriteLoader.getImage(48133);
                this.menu.scratchRect.y = this.menu.frameRect.y + GameConfig.margin + this.popupImage.getHeight() + GameConfig.margin;
                this.menu.scratchRect.height = this.menu.frameRect.height - (this.popupImage.getHeight() + GameConfig.margin * 2);
                this.menu.scratchRect.x = this.menu.frameRect.x;
                this.menu.scratchRect.width = this.menu.frameRect.width;
                this.menu.setViewport(this.menu.scratchRect);
                this.world.dialog.bounds.height = this.menu.viewport.height;
                this.world.dialog.bounds.width = this.menu.viewport.width - this.world.dialog.margin;
                this.world.dialog.bounds.x = this.menu.viewport.x + (this.world.dialog.margin >> 1);
                this.world.dialog.bounds.y = this.menu.viewport.height;
                final int visibleLines = (this.menu.viewport.height - (this.menu.item.height << 1)) / GameScreen2.heightB;
                this.world.dialog.loadText(20, visibleLines);
                int backState = 2;
                if (GameScreen3.musicOn) {
                	backState = 0;
                } else {
                	backState = 2;
                }
                // With musicOn it offers only forward to state 0; otherwise only back to state 2.
                if (backState == 0) {
                	this.menu.setPageData(newState, null, null, -1, -1, 0, 0, -1, 6, -1);
                } else {
                	this.menu.setPageData(newState, null, null, -1, -1, 0, -1, backState, -1, 2);
                }
                break;
            }
        }

        // Runs after the switch so the regions match the final state, including the rewrite to 17.
        this.setupRegions();
    }

    public void onHide(final boolean paused)
    {
    }

    /**
     * On a fresh start, allocates the pages, rebuilds the current page without resetting it and
     * restores the saved selection. A resume changes nothing.
     */
    public void onFocus(final boolean resumed)
    {
        if (!resumed)
        {
            // 24 is one more than the highest state used here (23), so that many pages covers
            // every state index.
            this.menu.allocate(7, 24);
            this.setState(GameFlags.state, false);
            this.menu.pages[GameFlags.state].selected = GameScreen3.savedSelection;
        }
    }

    public void paintFrame(final Graphics graphics)
    {
        // Exit is handled before any drawing.
        if (this.exitRequested)
        {
            this.exitRequested = false;
            GameScreen2.destroy();
            return;
        }

        // The clock ticks before the delta is read, so frameDelta covers the time since the last
        // frame.
        GameScreen3.frameClock.tick();
        this.frameDelta = GameScreen3.frameClock.getDeltaTime();

        MenuScreen.drawBackground(graphics);

        switch (GameFlags.state)
        {
            case 15:
                graphics.drawImage(this.menu.frameImage, this.menu.frameRect.x, this.menu.frameRect.y, Graphics.TOP | Graphics.LEFT);
                this.paintStats(graphics);
                this.world.drawSlotIcons(graphics, this.menu.pages[GameFlags.state].leftSoftKey, this.menu.pages[GameFlags.state].rightSoftKey);
                break;

            case 11:
                // The map is the only page whose animation advances from paint.
                this.updateAnimation(this.frameDelta);
                this.paintMap(graphics);
                break;

            case 17:
                this.paintMenuBackground(graphics);
                graphics.drawImage(this.menu.frameImage, this.menu.frameRect.x, this.menu.frameRect.y, Graphics.TOP | Graphics.LEFT);
                // The fast timer wraps every 200, and the second image shows in its second half.
                // The slow timer wraps every 1000, and the third image shows from 500 on.
                this.fastBlinkTimer += this.frameDelta;

                if (this.fastBlinkTimer >= 200)
                {
                    this.fastBlinkTimer = 0;
                }

                this.slowBlinkTimer += this.frameDelta;

                if (this.slowBlinkTimer >= 1000)
                {
                    this.slowBlinkTimer = 0;
                }

                graphics.drawImage(this.textImage1, this.image1X, this.image1Y, Graphics.TOP | Graphics.LEFT);

                if (this.fastBlinkTimer >= 100)
                {
                    graphics.drawImage(this.textImage2, this.image2X, this.image2Y, Graphics.TOP | Graphics.LEFT);
                }

                if (this.slowBlinkTimer >= 500)
                {
                    graphics.drawImage(this.textImage3, this.image3X, this.image3Y, Graphics.TOP | Graphics.LEFT);
                }

                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.paint(graphics, this.textX, this.textY, 17);
                this.world.drawSlotIcons(graphics, this.menu.pages[GameFlags.state].leftSoftKey, this.menu.pages[GameFlags.state].rightSoftKey);
                break;

            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
                graphics.drawImage(this.menu.frameImage, this.menu.frameRect.x, this.menu.frameRect.y, Graphics.TOP | Graphics.LEFT);

                if (this.popupImage != null)
                {
                    final int width = this.popupImage.getWidth();
                    final int height = this.popupImage.getHeight();
                    final int x = this.menu.frameRect.x + (this.menu.frameRect.width - width >> 1);
                    final int y = this.menu.frameRect.y + GameConfig.margin;
                    // Banded one-pixel border drawn just outside the picture.
                    GameScreen3.drawBandedRect(graphics, x - 1, y - 1, width + 2, height + 2, GameConfig.shadowColors, GameConfig.primaryType);
                    graphics.drawImage(this.popupImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

                this.world.dialog.paint(graphics, this.menu.viewport.y + this.menu.item.height, true);
                // Restores the full-screen clip before the soft-key icons are drawn.
                graphics.setClip(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                this.world.drawSlotIcons(graphics, this.menu.pages[GameFlags.state].leftSoftKey, this.menu.pages[GameFlags.state].rightSoftKey);
                break;

            default:
                // Entries 5, 6 and 7 blink while selected, driven by frame time.
                if (this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 5 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 7 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 6)
                {
                    GameScreen3.updateBlink(this.frameDelta);
                }

                this.paintMenuBackground(graphics);
                // The logo top is half of this space. A screen of 320 and a background of 240 give
                // 40; with panelHeight 30 that is over the limit and becomes 60, so the logo top
                // lands at 30.
                int topSpace = GameScreen3.screenHeight - this.bgImage.getHeight() >> 1;

                if (topSpace > GameConfig.panelHeight)
                {
                    topSpace = GameConfig.panelHeight << 1;
                }

                graphics.drawImage(this.logoImage, GameScreen3.screenWidth >> 1, topSpace >> 1, Graphics.TOP | Graphics.HCENTER);
                this.menu.paintList(graphics, GameFlags.state);
                break;
        }
    }

    public void paintMenuBackground(final Graphics graphics)
    {
        // Background anchored to the bottom-left corner, so it hugs the screen bottom whatever the
        // screen height.
        graphics.drawImage(this.bgImage, 0, GameScreen3.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

        if (this.animPlayer != null)
        {
            this.animPlayer.advance(70);
            // Y is shifted by screenHeight - panelY so the animation keeps its place relative to
            // the screen bottom.
            this.animPlayer.paint(graphics, this.animFrames, this.offsetX, this.offsetY + (GameScreen3.screenHeight - GameConfig.panelY));
        }
    }

    /**
     * Sizes the panel from the frame image and the row boxes from the selected image, then stacks
     * the count, money and time rows in the panel.
     */
    public void layoutStats()
    {
        if (this.statIcons == null)
        {
            this.statIcons = SpriteLoader.loadFrames(55296);
        }

        // selectedRect takes the row image's size; paintStats draws that image under each row.
        if (this.menu.selectedRect == null)
        {
            this.menu.selectedRect = new Bounds();
        }

        if (this.menu.selectedImage == null)
        {
            this.menu.selectedImage = SpriteLoader.getImage(44033);
        }

        this.menu.selectedRect.width = this.menu.selectedImage.getWidth();
        this.menu.selectedRect.height = this.menu.selectedImage.getHeight();

        if (this.panelBox == null)
        {
            this.panelBox = new Bounds();
        }

        this.panelBox.width = this.menu.frameImage.getWidth();
        this.panelBox.height = this.menu.frameImage.getHeight();
        // Shift binds looser than minus, so this centers the panel.
        this.panelBox.x = GameScreen3.screenWidth - this.panelBox.width >> 1;
        this.panelBox.y = GameScreen3.screenHeight - this.panelBox.height >> 1;
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
        // Measured with glyph set A, the set paintStats draws the title with.
        final short titleWidth = (short)GameScreen2.font.stringWidth(GameScreen2.strings.get(65));

        if (this.titleBox == null)
        {
            this.titleBox = new Bounds();
        }

        this.titleBox.width = titleWidth + 8;
        this.titleBox.height = this.menu.itemImage.getHeight();
        this.titleBox.x = GameScreen3.screenWidth - this.titleBox.width >> 1;
        // Title strip centered on the panel's top edge.
        this.titleBox.y = this.panelBox.y - (this.titleBox.height >> 1);
        // Rows are one box high and rowGap, 1.5 boxes, apart. topGap centers the three rows and
        // two gaps below half the title: boxes of 20, a panel of 200 and a title of 24 give rowGap
        // 30 and topGap (200 - (60 + 12 + 60)) >> 1 = 34.
        final int rowGap = this.menu.selectedRect.height + (this.menu.selectedRect.height >> 1);
        final int topGap = this.panelBox.height - (3 * this.menu.selectedRect.height + (this.titleBox.height >> 1) + 2 * rowGap) >> 1;

        if (this.countBox == null)
        {
            this.countBox = new Bounds();
        }

        this.countBox.width = this.menu.selectedRect.width;
        this.countBox.height = this.menu.selectedRect.height;
        // Right-aligned 8 pixels inside the panel.
        this.countBox.x = this.panelBox.x + (this.panelBox.width - this.countBox.width) - 8;
        this.countBox.y = this.titleBox.y + this.titleBox.height + topGap;

        if (this.moneyBox == null)
        {
            this.moneyBox = new Bounds();
        }

        this.moneyBox.x = this.countBox.x;
        this.moneyBox.width = this.countBox.width;
        this.moneyBox.height = this.countBox.height;
        this.moneyBox.y = this.countBox.y + this.countBox.height + rowGap;

        if (this.timeBox == null)
        {
            this.timeBox = new Bounds();
        }

        this.timeBox.x = this.countBox.x;
        this.timeBox.width = this.countBox.width;
        this.timeBox.height = this.countBox.height;
        this.timeBox.y = this.moneyBox.y + this.moneyBox.height + rowGap;
    }

    /**
     * Needs layoutStats to have run, which setState 15 does, and statIcons to hold at least three
     * frames.
     */
    public void paintStats(final Graphics graphics)
    {
        // Centers the text in the title strip, raised by one pixel.
        final int titleTextDy = (this.titleBox.height - GameScreen2.heightA >> 1) - 1;
        graphics.drawImage(this.menu.frameImage, this.panelBox.x, this.panelBox.y, Graphics.TOP | Graphics.LEFT);
        GameScreen3.drawBandedRect(graphics, this.titleBox.x, this.titleBox.y, this.titleBox.width, this.titleBox.height, GameConfig.titleColors, GameConfig.primaryType);
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
        GameScreen2.font.drawString(graphics, GameScreen2.strings.get(11), this.titleBox.x + (this.titleBox.width >> 1), this.titleBox.y + titleTextDy, Graphics.TOP | Graphics.HCENTER);
        final int textDy = this.countBox.height - GameScreen2.heightA >> 1;
        graphics.drawImage(this.menu.selectedImage, this.countBox.x, this.countBox.y, Graphics.TOP | Graphics.LEFT);
        // The icon is centered in the space between panel left + 2 and the row box, and clamped to
        // the panel's left edge.
        int countIconX = this.panelBox.x + 2 + (this.moneyBox.x - this.panelBox.x - this.statIcons[0].width >> 1);
        final int countIconY = this.countBox.y + (this.countBox.height >> 1) - (this.statIcons[0].height >> 1);

        if (countIconX < this.panelBox.x)
        {
            countIconX = this.panelBox.x;
        }

        this.statIcons[0].paint(graphics, countIconX, countIconY, 0);
        // Count text is centered in the room right of the icon, moved 2 pixels left.
        final int countTextSpace = this.countBox.x + this.countBox.width - (countIconX + this.statIcons[0].width);
        final int countTextX = countIconX + this.statIcons[0].width + (countTextSpace >> 1) - 2;
        // Label, then stageIndex and levelCount, such as "  3/10".
        final String countText = new StringBuffer(String.valueOf(GameScreen2.strings.get(66))).append("  ").append(GameScreen3.stageIndex).append("/").append(GameConfig.levelCount).toString();
        GameScreen2.font.drawString(graphics, countText, countTextX, this.countBox.y + textDy, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.menu.selectedImage, this.moneyBox.x, this.moneyBox.y, Graphics.TOP | Graphics.LEFT);
        int moneyIconX = this.panelBox.x + 2 + (this.moneyBox.x - this.panelBox.x - this.statIcons[1].width >> 1);
        final int moneyIconY = this.moneyBox.y + (this.moneyBox.height >> 1) - (this.statIcons[1].height >> 1);

        if (moneyIconX < this.panelBox.x)
        {
            moneyIconX = this.panelBox.x;
        }

        this.statIcons[1].paint(graphics, moneyIconX, moneyIconY, 0);
        String moneyText;

        // Before the first stage, shows "$ 0" instead of stats.money.
        if (GameScreen3.stageIndex > 0)
        {
            moneyText = new StringBuffer(String.valueOf(GameScreen2.strings.get(67))).append("  $").append(this.world.stats.money).toString();
        }
        else
        {
            moneyText = new StringBuffer(String.valueOf(GameScreen2.strings.get(67))).append("  $ 0").toString();
        }

        GameScreen2.font.drawString(graphics, moneyText, this.moneyBox.x + (this.moneyBox.width >> 1), this.moneyBox.y + textDy, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.menu.selectedImage, this.timeBox.x, this.timeBox.y, Graphics.TOP | Graphics.LEFT);
        int timeIconX = this.panelBox.x + 2 + (this.timeBox.x - this.panelBox.x - this.statIcons[2].width >> 1);
        final int timeIconY = this.timeBox.y + (this.timeBox.height >> 1) - (this.statIcons[2].height >> 1);

        if (timeIconX < this.panelBox.x)
        {
            timeIconX = this.panelBox.x;
        }

        this.statIcons[2].paint(graphics, timeIconX, timeIconY, 0);

        // Each part under 10 gets a leading zero, so 1, 5 and 9 become "01 : 05 : 09" in the
        // spaced form drawn below.
        if (this.world.stats.savedHours < 10)
        {
            this.hourText = new StringBuffer("0").append(this.world.stats.savedHours).toString();
        }
        else
        {
            this.hourText = new StringBuffer().append(this.world.stats.savedHours).toString();
        }

        if (this.world.stats.savedMinutes < 10)
        {
            this.minuteText = new StringBuffer("0").append(this.world.stats.savedMinutes).toString();
        }
        else
        {
            this.minuteText = new StringBuffer().append(this.world.stats.savedMinutes).toString();
        }

        if (this.world.stats.savedSeconds < 10)
        {
            this.secondText = new StringBuffer("0").append(this.world.stats.savedSeconds).toString();
        }
        else
        {
            this.secondText = new StringBuffer().append(this.world.stats.savedSeconds).toString();
        }

        this.timeText = new StringBuffer(String.valueOf(this.hourText)).append(":").append(this.minuteText).append(":").append(this.secondText).toString();
        this.timeTextSpaced = new StringBuffer(String.valueOf(this.hourText)).append(" : ").append(this.minuteText).append(" : ").append(this.secondText).toString();
        GameScreen2.font.drawString(graphics, this.timeTextSpaced, this.timeBox.x + (this.timeBox.width >> 1), this.timeBox.y + textDy, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Turns key ids into actions. The ids that setupRegions registers (1, 2, 5, 6, 21, 27, 29) are
     * all handled here.
     */
    protected void onRelease(final int keyId, final int itemIndex)
    {

        switch (keyId)
        {
            case 18:
            case 1:
            {
                // Only the scrolling text pages scroll; elsewhere these keys do nothing.
                if (GameFlags.state == 4 || GameFlags.state == 13 || GameFlags.state == 14 || GameFlags.state == 20 || GameFlags.state == 21 || GameFlags.state == 22 || GameFlags.state == 23)
                {
                    this.world.dialog.scroll(true);
                    return;
                }

                break;
            }

            case 5:
            case 22:
            {
                this.menu.selectNext(GameFlags.state);

                if (this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 5 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 7 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 6)
                {
                    // Restarts the blink phase when the new selection is a blinking entry.
                    GameScreen3.blinkTick = 0;
                }

                return;
            }

            case 2:
            case 20:
            {
                this.menu.selectPrevious(GameFlags.state);

                if (this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 5 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 7 || this.menu.items[this.menu.pages[GameFlags.state].selected].textId == 6)
                {
                    GameScreen3.blinkTick = 0;
                }

                return;
            }

            case 29:
            {
                this.onBack();
                break;
            }

            case 21:
            {
                // Confirm pages 5, 16, 18 and 19 ignore this id; on them only 27, from the left
                // soft-key region, acts.
                if (GameFlags.state != 5 && GameFlags.state != 16 && GameFlags.state != 18 && GameFlags.state != 19)
                {
                    this.onAction();
                    return;
                }

                break;
            }

            case 27:
            {
                this.onAction();
                return;
            }

            case 24:
            case 6:
            {
                if (GameFlags.state == 4 || GameFlags.state == 13 || GameFlags.state == 14 || GameFlags.state == 20 || GameFlags.state == 21 || GameFlags.state == 22 || GameFlags.state == 23)
                {
                    this.world.dialog.scroll(false);
                    return;
                }
            }
        }
    }

    void onBack()
    {
        // Leaving the intro frees its images.
        if (GameFlags.state == 17)
        {
            this.releaseTextImages();
        }

        // Pages without a secondary state ignore back.
        if (this.menu.hasSecondary(GameFlags.state))
        {
            // Leaving a picture page drops its picture and, if musicOn is set, clears it and calls
            // saveClock.
            if (GameFlags.state == 14 || GameFlags.state == 20 || GameFlags.state == 21 || GameFlags.state == 22 || GameFlags.state == 23)
            {
                this.popupImage = null;

                if (GameScreen3.musicOn)
                {
                    GameScreen3.musicOn = false;
                    this.world.saveClock();
                }
            }

            // false keeps the target page's selection.
            this.setState(this.menu.getSecondaryId(GameFlags.state), false);
        }
    }

    /**
     * Runs the current page's own step, then moves to the page's action state when it has one.
     */
    void onAction()
    {
        boolean resetPage = false;
        switch (GameFlags.state)
        {
            case 0:
            {
                if (this.menu.items[this.menu.pages[GameFlags.state].selected].textId != -1 && this.menu.items[this.menu.pages[GameFlags.state].selected].textId != -2)
                {
                    int textId = this.menu.items[this.menu.pages[GameFlags.state].selected].textId;
                }
                break;
            }

            case 5:
                // Confirmed exit.
                GameScreen2.destroy();
                break;

            case 15:
            default:
                break;

            case 19:
                // Runs the task on its own thread so the UI stays responsive
                new Thread(new PlatformRequestTask(this)).start();
                break;

            case 1:
            {
                // The sound entry's text id is the current soundLabelId, so 2 and 3 tell which
                // label is showing.
                int textId = this.menu.items[this.menu.pages[GameFlags.state].selected].textId;
                switch (textId)
                {
                    case -1:
                    case -2:
                        break;

                    case 2:
                    {
                        // Label 2 chosen: sound off and the label becomes 3.
                        GameScreen3.soundLabelId = 3;
                        GameScreen2.soundOn = false;
                        this.app.stopSounds();
                        break;
                    }

                    case 3:
                    {
                        // Label 3 chosen: sound on, the label becomes 2, and sound 0 plays.
                        GameScreen3.soundLabelId = 2;
                        GameScreen2.soundOn = true;
                        this.app.stopSounds();
                        this.app.playSound((byte) 0);
                        break;
                    }
                    default: break;
                }
                break;
            }
            case 16:
                // Resets world progress before the move below.
                this.world.resetProgress();
                break;

            case 17:
                this.releaseTextImages();
                break;

            case 18:
                this.world.resetProgress();
                break;

            case 11:
                // Starting play frees the menu, map and intro images, requests scene 2, sets the
                // modes, resets tickCounter, clears musicOn through saveClock and drops this
                // scene's regions.
                this.app.stopSounds();
                this.releaseResources();
                this.releaseMapResources();
                this.releaseTextImages();
                this.requestScene(2, true);
                GameScreen3.prevMode = 2;
                GameScreen3.mode = 1;
                GameScreen3.tickCounter = 0;

                if (GameScreen3.musicOn)
                {
                    GameScreen3.musicOn = false;
                    this.world.saveClock();
                }

                this.clearItems();
                break;
        }

        if (this.menu.hasAction(GameFlags.state))
        {
            final int actionId = this.menu.getActionId(GameFlags.state);

            // The page is reset only when the target differs, so the sound toggle (1 to 1) keeps
            // the selection on the sound entry.
            if (actionId != GameFlags.state)
            {
                resetPage = true;
            }

            // The last picture page also drops its picture and clears musicOn, and does not reset
            // the target page.
            if (GameFlags.state == 23)
            {
                this.popupImage = null;

                if (GameScreen3.musicOn)
                {
                    GameScreen3.musicOn = false;
                    this.world.saveClock();
                }

                resetPage = false;
            }

            this.setState(actionId, resetPage);
        }
    }

    /**
     * Rebuilds the screen regions for the current state. itemCapacity is set to the exact number
     * of regions added after clearItems, and each region carries a key id that onRelease handles.
     */
    private void setupRegions()
    {
        switch (GameFlags.state)
        {
            case 0:
            case 1:
            case 2:
                this.config.itemCapacity = 4;
                this.clearItems();
                // Region from header.x to item.x sends 2, one of the same width right of the item
                // sends 5, the item itself sends 21, and the right soft key sends 29.
                this.addItem(this.menu.header.x, this.menu.header.y, this.menu.item.x - this.menu.header.x, this.menu.header.height, 2);
                this.addItem(this.menu.item.x + this.menu.item.width, this.menu.header.y, this.menu.item.x - this.menu.header.x, this.menu.header.height, 5);
                this.addItem(this.menu.item.x, this.menu.item.y, this.menu.item.width, this.menu.item.height, 21);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 13:
            case 4:
                this.config.itemCapacity = 3;
                this.clearItems();
                // Scroll regions: one 1.5 item heights below the viewport top sends 1, and one at
                // its bottom sends 6.
                this.addItem(this.menu.viewport.x, this.menu.viewport.y + (this.menu.item.height << 1) - (this.menu.item.height >> 1), this.menu.viewport.width, this.menu.item.height, 1);
                this.addItem(this.menu.viewport.x, this.menu.viewport.y + this.menu.viewport.height - this.menu.item.height, this.menu.viewport.width, this.menu.item.height, 6);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 5:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
                this.config.itemCapacity = 2;
                this.clearItems();
                // Confirm-style pages: the left soft key acts (27) and the right goes back (29).
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 6:
                this.config.itemCapacity = 1;
                this.clearItems();
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 15:
                this.config.itemCapacity = 1;
                this.clearItems();

                // A completed game gets only the left soft key, matching its forward-only page
                // data.
                if (GameScreen3.gameCompleted)
                {
                    this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                    break;
                }

                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 14:
            case 20:
            case 21:
            case 22:
                this.config.itemCapacity = 4;
                this.clearItems();
                // Picture pages scroll from the viewport's top and bottom rows and have both soft
                // keys.
                this.addItem(this.menu.viewport.x, this.menu.viewport.y, this.menu.viewport.width, this.menu.item.height, 1);
                this.addItem(this.menu.viewport.x, this.menu.viewport.y + this.menu.viewport.height - this.menu.item.height, this.menu.viewport.width, this.menu.item.height, 6);
                this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;

            case 23:
                this.config.itemCapacity = 3;
                this.clearItems();
                this.addItem(this.menu.viewport.x, this.menu.viewport.y, this.menu.viewport.width, this.menu.item.height, 1);
                this.addItem(this.menu.viewport.x, this.menu.viewport.y + this.menu.viewport.height - this.menu.item.height, this.menu.viewport.width, this.menu.item.height, 6);

                // Last picture page: left soft key only while musicOn is set, otherwise the right
                // soft key to go back.
                if (GameScreen3.musicOn)
                {
                    this.addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                    break;
                }

                this.addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                break;
        }
    }
}
