/*
 * Runs one level of play. Level assets load one slice per frame while a loading bar fills, and
 * after that each frame passes through the mode number in GameScreen3.mode to one update step and
 * one paint step. Key and touch events go through the same mode number to handlers that usually
 * set a new mode, save the old one in nextMode, and then call setItems to rebuild the touch areas
 * that map screen regions to key ids. Level objects sit on the shared game object (level, hero,
 * spawner, stats), and the mode, stage and loading counter are static fields of GameScreen3. A
 * level ends through a sales dialog or a sliding result panel, and the last stage plays an ending
 * animation before the scene asks for scene 1.
 */
package unnamed;

import Main.WavesMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Scene implements GameListener {
    public boolean paused;
    GameScreen2 app;
    GameScreen3 game;
    /**
     * Share of the loading bar, 0 to 100, worked out by drawLoading from GameScreen3.tickCounter.
     */
    byte loadPercent;
    public static OptionList menu;
    /**
     * Index of the pause-menu page on screen: 0 root list, 1 and 3 confirmation pages, 2 scrolling
     * text page.
     */
    byte menuPage;
    byte previousMenuPage;
    /**
     * Reset to 0 each time the menu is rebuilt during loading.
     */
    public static byte menuIndex;
    Image tileImage;
    Image tileMarkerImage;
    Image priceImage;
    /**
     * Highlighted option in the building popup. 0 is the buy tile and 1 is the second tile, which
     * only exists when towerMenuCount is 2.
     */
    byte towerMenuIndex;
    /**
     * Number of option tiles in the building popup, set by openTowerMenu: 2 for buildings of kind
     * 0 or 1, otherwise 1.
     */
    byte towerMenuCount;
    public SpriteFrame[] hudIcons;
    /**
     * Building picked by openSelectedTower. The popup, the sale in mode 10, buyTower and
     * restartLevel all read it.
     */
    Battler selectedTower;
    /**
     * Whole seconds of play time. updateClock splits them into hours, minutes and seconds on
     * stats.
     */
    long elapsedSeconds;
    /**
     * Milliseconds not yet turned into a whole second. updateClock keeps this below 1000 after
     * each carry.
     */
    long elapsedMillis;
    /**
     * Two-digit parts of the play time, rebuilt by drawTime on every HUD paint.
     */
    String hourText = "";
    String minuteText = "";
    String secondText = "";
    String timeText = "";
    public static Image background;
    SpriteFrame[] numberImages;
    public Vector guards;
    /**
     * True once the sales part of a level begins. drawHud then shows the sales counter instead of
     * the four goods counters, and mode 4 checks checkSalesDone instead of checkEndScreen.
     */
    public boolean sellingPhase;
    /**
     * Counts 0 to 99 while the game is over. paintScreen draws the red border on every fourth
     * value, which makes it blink.
     */
    public int frameCounter;
    /**
     * Chase state from the last updateChaseState call, kept so the spawner is only told to change
     * state when chasing starts or stops.
     */
    public boolean chaseActive;
    /**
     * Centred panel rectangle used by the sales intro and the end-of-goods screen, sized from the
     * background image.
     */
    Bounds panelRect = new Bounds();
    byte spacing = 4;
    short iconRowX;
    short iconRowY;
    short separatorY;
    /**
     * Index, 0 to 3, of the end-screen icon whose animation is playing.
     */
    short animStep;
    /**
     * Milliseconds per step. The sales intro, the end screen and the ending animation each set
     * their own value.
     */
    short stepDuration;
    short stepTimer;
    short offsetY;
    /**
     * Set when all four end-screen animations have played. Until then mode 14 ignores the confirm
     * key and draws no button.
     */
    boolean animDone;
    Animator[] animFrames;
    short textX;
    short textY;
    SpriteSheet progressAnimation;
    Image titleImage;
    Image leftBadge;
    Image rightBadge;
    public SpriteFrame[] bannerSprites;
    public SpriteFrame[] bonusIcons;
    MessageBox dialogScreen;
    /**
     * Only drawLoading sets this, for stage 0.
     */
    public boolean buildingHintPending;
    /**
     * When false, the play clock stops while the dialog mode 16 is shown. paintFrame reads it each
     * frame.
     */
    public boolean clockRunsInDialog;
    /**
     * Set at stage 1 start. Choosing the second popup tile then opens dialog script 13 instead of
     * the steal mode.
     */
    public boolean stealHintPending;
    /**
     * Read by openSelectedTower for kind 1 buildings, which show dialog script 15 once and then
     * clear the flag.
     */
    public boolean puzzleHintPending;
    SpriteSheet endingAnimation;
    /**
     * Top y of the ending animation, placed so its first sprite sits on the bottom edge of the
     * screen.
     */
    public short groundY;
    /**
     * Current frame of the ending animation. It stops on the last frame, and only then does mode
     * 25 accept the exit key.
     */
    public short frameIndex = 0;
    public boolean dirtyFlag;
    public boolean pendingReset;
    public boolean weaponOwned;
    public boolean armorOwned;
    public EffectManager effects;
    public static SpriteFrame[] endingGlyphs;
    RecordList guardRecords;
    Image victoryImage;
    public Sprite spriteSheet;
    public SpriteFrame[] spriteSheetFrames;
    Sprite tileOverlayA;
    SpriteFrame[] tileOverlayAFrames;
    Sprite tileOverlayB;
    SpriteFrame[] tileOverlayBFrames;
    Sprite tileOverlayC;
    SpriteFrame[] tileOverlayCFrames;
    Sprite tileOverlayD;
    SpriteFrame[] tileOverlayDFrames;
    ShopScreen shopScreen;
    /**
     * Mode at the last press or drag. onRelease compares it with the current mode so a release
     * that comes after a mode change only rebuilds the touch areas.
     */
    public byte modeAtPress;
    /**
     * Stage, 0 to 14, of the result panel animation driven by updateLevelResult. Stage 14 means
     * every coin has landed and the exit keys work.
     */
    byte resultPhase;
    /**
     * Fixed-point distance not yet applied to the sliding element. Whole pixels are taken off and
     * the remainder carries to the next frame.
     */
    int phaseTimer;
    /**
     * Milliseconds counted inside one wait step of a result row.
     */
    int phaseCounter;
    /**
     * Length of one wait step in milliseconds, 150 as set by initLevelResult.
     */
    int phaseDuration;
    short panelSlideY;
    int slideSpeed;
    short titleSlideY;
    short rowSlideX0;
    /**
     * Wait steps finished for the result row. 1 shows its text, 2 its icon or bar, 3 its reward.
     */
    short rowWaitCount0;
    short rowSlideX1;
    short rowWaitCount1;
    short rowSlideX2;
    short rowWaitCount2;
    short rowSlideX3;
    short rowWaitCount3;
    short rowSlideX4;
    short rowWaitCount4;
    short resultSlideX;
    public SpriteFrame[] resultIcons;
    Bounds panelBox = new Bounds();
    Bounds titleBox = new Bounds();
    Bounds totalRowRect = new Bounds();
    Bounds rowRect = new Bounds();
    int rowSpacing;
    int padding;
    int rowMaxX;
    String spacedTimeText;
    /**
     * Money earned from surplus goods of the first kind, twice the surplus, as set by
     * initLevelResult. The other three rewards use multipliers 1, 1 and 3.
     */
    int shieldReward;
    int speedReward;
    int rageReward;
    int freezeReward;
    int barX;
    int barY;
    int goldX;
    int goldY;
    int valueX;
    int valueY;
    /**
     * Money shown on the total row. It counts up by goldPerCoin as coins drop and then snaps to
     * the real stats.money.
     */
    int gold;
    /**
     * All falling coins in creation order. drawLevelResult paints every entry, hidden or not.
     */
    SpriteSlot[] coins;
    int coinsLeft;
    int coinCount;
    /**
     * Coins grouped by lane. Each slot's frameIndex field holds the y at which that coin lands.
     */
    SpriteSlot[][] coinStacks;
    /**
     * Number of coins in each of the six lanes.
     */
    int[] stackSizes = new int[6];
    /**
     * Coins in each lane not yet released. The sum over the lanes always equals coinsLeft, so the
     * random lane search in stage 13 ends whenever coinsLeft is above 0.
     */
    int[] stackWaiting = new int[6];
    /**
     * Money added to the display per released coin: stats.money divided by the coin count, rounded
     * down.
     */
    int goldPerCoin;
    int coinsLanded;
    Animator[] rowAnimations;
    int pulseTimer;
    /**
     * Toggles between 0 and 1 every 100 ms during game over, and picks which bonusIcons frame is
     * drawn so the icon blinks.
     */
    byte blinkPhase;
    int progressAnimX;
    int progressAnimY;
    int progressBarX;
    int progressBarY;
    int progressBarWidth;
    int progressBarHeight;
    /**
     * Frames of the sales-intro progress animation shown so far. The bar width is this times
     * stepWidth.
     */
    int progressStep;
    int frameCount;
    int stepWidth;
    boolean progressDone;
    Bounds progressRect = new Bounds();
    /**
     * Milliseconds since the previous frame. It is 0 in the pause menu and after a stall of a
     * second or more.
     */
    int frameDelta;
    /**
     * Top-left of the first popup tile. openTowerMenu and drawTowerMenu both set it, and setItems
     * places the touch area there.
     */
    public int tileX;
    public int tileY;
    public int secondTileX;
    public int secondTileY;
    int[] rewardScores = {70, 100, 150, 250, 200};
    /**
     * Top-left of the direction pad and of the fire button, worked out in load step 20 from the
     * screen size and the icon sizes.
     */
    public int padX;
    public int padY;
    public int fireButtonX;
    public int fireButtonY;
    public int tileWidth;
    public int tileHeight;

    public GameScreen() {
        // Takes the shared application object and the game object, and registers this screen on
        // the game so other code can reach it as game.gameScreen.
        this.app = GameScreen2.instance;
        this.config.looping = true;
        this.game = (GameScreen3) getUserData();
        this.game.gameScreen = this;
        this.effects = new EffectManager();
    }

    public void resetButtonStates() {
        // Both parts are checked for null because focus changes and the pause menu can come before
        // the level is built or after it is released.
        if (this.game.hero != null) {
            this.game.hero.leftPressed = false;
            this.game.hero.rightPressed = false;
            this.game.hero.upPressed = false;
            this.game.hero.downPressed = false;
        }
        if (this.game.level != null) {
            this.game.level.scrollLeft = false;
            this.game.level.scrollRight = false;
            this.game.level.scrollUp = false;
            this.game.level.scrollDown = false;
        }
    }

    public void onFocus(boolean gainedFocus) {
        // Resetting the clock stops the time spent away from arriving as one huge delta on the
        // next frame.
        GameScreen3.frameClock.reset();
        resetButtonStates();
        // On focus gain the pause menu opens, except in modes 25, 15, 12 and 6. In those the
        // current screen stays as it is.
        if (gainedFocus && GameScreen3.mode != 25 && GameScreen3.mode != 15 && GameScreen3.mode != 12 && GameScreen3.mode != 6) {
            showMainMenu();
        }
    }

    public void onHide(boolean visible) {
    }

    /**
     * Does one loading step per frame, chosen by GameScreen3.tickCounter, which drawLoading raises
     * after each frame until the bar is full. Steps 2, 12, 15, 16 and 21 to 25 load nothing and
     * only pace the bar. The order matters: the map from step 4 is used by the path finder in step
     * 6 and the hero in step 7, and the guard records from step 4 are read in steps 5 and 7.
     */
    public void loadNextPart() {
        this.paused = false;
        // Step 1 frees everything from an earlier run first. A restart sets mode 1 and tickCounter
        // 0, so loading starts again from a clean state.
        if (GameScreen3.tickCounter == 1) {
            releaseAllResources();
            return;
        }
        if (GameScreen3.tickCounter == 2) {
            return;
        }
        if (GameScreen3.tickCounter == 3) {
            // Step 1 destroyed the pause menu, so it is rebuilt here on every load.
            menu = new OptionList(this.game);
            menu.allocate(7, 4);
            menu.layoutCompact();
            menuIndex = 0;
            return;
        }
        if (GameScreen3.tickCounter == 4) {
            this.guardRecords = this.game.guardLists.getGuards(GameScreen3.stageIndex);
            // Four overlay sprites, each paired with its frame set. assignCellAnimator later picks
            // one per cell by parameter bit, so they are loaded before the map.
            this.tileOverlayA = SpriteLoader.getGraphic(14336);
            this.tileOverlayAFrames = SpriteLoader.loadFrames(14340);
            this.tileOverlayA.setParts(this.tileOverlayAFrames);
            this.tileOverlayB = SpriteLoader.getGraphic(14337);
            this.tileOverlayBFrames = SpriteLoader.loadFrames(14341);
            this.tileOverlayB.setParts(this.tileOverlayBFrames);
            this.tileOverlayC = SpriteLoader.getGraphic(14338);
            this.tileOverlayCFrames = SpriteLoader.loadFrames(14342);
            this.tileOverlayC.setParts(this.tileOverlayCFrames);
            this.tileOverlayD = SpriteLoader.getGraphic(14339);
            this.tileOverlayDFrames = SpriteLoader.loadFrames(14343);
            this.tileOverlayD.setParts(this.tileOverlayDFrames);
            this.game.level = new TileMap();
            this.game.level.setListener(this);
            // The map to load is chosen by stage, and the spawner is then filled from the same
            // stage's data over that map.
            this.game.level.load(GameConfig.levelMapIds[GameScreen3.stageIndex]);
            this.game.spawner = new EnemySpawner(this.game);
            this.game.spawner.load(GameScreen3.stageIndex, this.game.level);
            this.game.spawner.selectedBuilding = null;
            // buildRegions reads the row and column counts and the cells of the map loaded just
            // above, so it must come after load.
            buildRegions();
            return;
        }
        if (GameScreen3.tickCounter == 5) {
            loadTowerMenuImages();
            this.sellingPhase = false;
            // The count read from the guard records is the sales target. It becomes both the
            // per-level counts and the salesLeft counter that checkSalesDone waits on.
            int recordVersion = this.guardRecords.getSalesCount();
            this.game.stats.setLevelCounts(recordVersion);
            this.game.stats.salesLeft = recordVersion;
            this.game.loadProgress();
            return;
        }
        if (GameScreen3.tickCounter == 6) {
            this.hudIcons = SpriteLoader.loadFrames(52224);
            this.spriteSheet = SpriteLoader.getGraphic(15360);
            this.spriteSheetFrames = SpriteLoader.loadFrames(15361);
            this.spriteSheet.setParts(this.spriteSheetFrames);
            // The path finder is built over the map from step 4.
            this.game.pathFinder = new PathFinder(this.game.level, false);
            return;
        }
        if (GameScreen3.tickCounter == 7) {
            // Start cell index for each of stages 0 to 7. The hero is placed at the grid centre of
            // that cell.
            int[] heroStartCells = {84, 112, 144, 264, 364, 544, 612, 760};
            this.game.hero = new Hero(this);
            this.game.hero.enter(this.game.level);
            this.game.level.addActor(this.game.hero);
            this.game.hero.setStartCell(this.game.level.getCell(heroStartCells[GameScreen3.stageIndex]));
            this.game.hero.setTranslation(this.game.level.getCell(heroStartCells[GameScreen3.stageIndex]).getGridCenter().x, this.game.level.getCell(heroStartCells[GameScreen3.stageIndex]).getGridCenter().y, 0);
            this.game.paused = false;
            this.guards = new Vector<>();
            // Each record of kind 1 makes a PathScreen guard whose typeName is its record index as
            // text, for example "3". Each guard is added to the map's actors and to the guards
            // list used by pause, resume and the chase check.
            for (int index = 0; index < this.guardRecords.getRecordCount(); index++) {
                Record record = this.guardRecords.getRecord(index);
                PathScreen guard = null;
                switch (record.kind) {
                    case 1: {
                        PathScreen newGuard = new PathScreen(this.game);
                        newGuard.enter(this.game.level, record);
                        newGuard.typeName = new StringBuffer(String.valueOf(index)).toString();
                        guard = newGuard;
                        break;
                    }
                    default:
                        break;
                }
                this.game.level.addActor(guard);
                this.guards.addElement(guard);
            }
            this.game.level.nextActor();
            return;
        }
        if (GameScreen3.tickCounter == 8) {
            this.game.modes = new ModeController(this.game);
            return;
        }
        if (GameScreen3.tickCounter == 9) {
            background = SpriteLoader.getImage(21504);
            return;
        }
        if (GameScreen3.tickCounter == 10) {
            // Step 10 clears the play clock, the selected building and the game-over and chase
            // flags, so a restart begins with a zero clock.
            this.selectedTower = null;
            this.elapsedSeconds = 0L;
            this.elapsedMillis = 0L;
            this.timeText = "";
            this.hourText = "";
            this.minuteText = "";
            this.secondText = "";
            this.game.gameOver = false;
            this.chaseActive = false;
            return;
        }
        if (GameScreen3.tickCounter == 11) {
            this.game.sprites = SpriteLoader.loadFrames(23552);
            return;
        }
        if (GameScreen3.tickCounter == 12) {
            return;
        }
        if (GameScreen3.tickCounter == 13) {
            this.progressAnimation = new SpriteSheet(this.game);
            this.progressAnimation.load(34816, ImageIds.mapViewImageIds, 0);
            this.titleImage = SpriteLoader.getImage(34820);
            return;
        }
        if (GameScreen3.tickCounter == 14) {
            this.resultIcons = SpriteLoader.loadFrames(33792);
            return;
        }
        // Steps 15 and 16 do nothing. Each remaining step handles its own tick.
        if (GameScreen3.tickCounter != 15 && GameScreen3.tickCounter != 16) {
            if (GameScreen3.tickCounter == 17) {
                this.victoryImage = SpriteLoader.getImage(56320);
                this.dialogScreen = new MessageBox(this, this.game);
                this.clockRunsInDialog = false;
                return;
            }
            if (GameScreen3.tickCounter == 18) {
                // The shop screen and its icons are only built from stage 2 on. Before that
                // shopScreen stays null.
                if (GameScreen3.stageIndex >= 2) {
                    loadIconSprites();
                    this.shopScreen = new ShopScreen(this, this.game);
                    this.shopScreen.layout();
                    return;
                }
                return;
            }
            if (GameScreen3.tickCounter == 19) {
                this.effects.reset();
                return;
            }
            if (GameScreen3.tickCounter == 20) {
                GameScreen3.bigIcons = SpriteLoader.loadFrames(2054);
                this.padX = 15;
                // For example, a 320-pixel screen and a 100-pixel pad icon give padY = 320 - 15 -
                // 100 = 205.
                this.padY = (GameScreen3.screenHeight - 15) - GameScreen3.bigIcons[0].height;
                // The fire button sits 21 pixels from the right and 25 from the bottom. With a
                // 240-wide screen and a 60-wide icon, fireButtonX = 240 - 21 - 60 = 159.
                this.fireButtonX = (GameScreen3.screenWidth - 21) - GameScreen3.bigIcons[5].width;
                this.fireButtonY = (GameScreen3.screenHeight - 25) - GameScreen3.bigIcons[5].height;
            }
        }
    }

    /**
     * Frees the level, actors, regions, mode controller, spawner and level images, but keeps the
     * pause menu, background, dialog screen and big control icons. checkSalesDone uses it on the
     * last stage so the closing dialog can still run over the ending animation.
     */
    public void releasePlayResources() {
        if (this.game.level != null) {
            this.game.level.release();
            this.game.level = null;
        }
        if (this.game.hero != null) {
            this.game.hero.release();
            this.game.hero = null;
        }
        // Guards are released only after the hero and the map.
        clearGuards();
        if (this.game.regions != null) {
            for (int index = 0; index < this.game.regions.length; index++) {
                this.game.regions[index].clearIds();
                this.game.regions[index] = null;
            }
            this.game.regions = null;
        }
        if (this.game.modes != null) {
            this.game.modes.dispose();
            this.game.modes = null;
        }
        if (this.game.spawner != null) {
            this.game.spawner.dispose();
            this.game.spawner = null;
        }
        this.tileImage = null;
        this.tileMarkerImage = null;
        this.priceImage = null;
        // Each array slot is set to null before the array itself, so no frame is still reachable
        // through a stale reference.
        if (this.hudIcons != null) {
            for (int index = 0; index < this.hudIcons.length; index++) {
                this.hudIcons[index] = null;
            }
            this.hudIcons = null;
        }
        if (this.game.pathFinder != null) {
            this.game.pathFinder.dispose();
            this.game.pathFinder = null;
        }
        if (this.numberImages != null) {
            for (int index = 0; index < this.numberImages.length; index++) {
                this.numberImages[index] = null;
            }
            this.numberImages = null;
        }
        if (this.game.sprites != null) {
            for (int index = 0; index < this.game.sprites.length; index++) {
                this.game.sprites[index] = null;
            }
            this.game.sprites = null;
        }
        if (this.progressAnimation != null) {
            this.progressAnimation.releaseData();
            this.progressAnimation.releaseImages();
            this.progressAnimation = null;
        }
        this.titleImage = null;
        if (this.bonusIcons != null) {
            for (int index = 0; index < this.bonusIcons.length; index++) {
                this.bonusIcons[index] = null;
            }
            this.bonusIcons = null;
        }
        if (this.bannerSprites != null) {
            for (int index = 0; index < this.bannerSprites.length; index++) {
                this.bannerSprites[index] = null;
            }
            this.bannerSprites = null;
        }
        this.victoryImage = null;
        this.spriteSheet = null;
        if (this.spriteSheetFrames != null) {
            for (int index = 0; index < this.spriteSheetFrames.length; index++) {
                this.spriteSheetFrames[index] = null;
            }
            this.spriteSheetFrames = null;
        }
        this.tileOverlayA = null;
        if (this.tileOverlayAFrames != null) {
            for (int index = 0; index < this.tileOverlayAFrames.length; index++) {
                this.tileOverlayAFrames[index] = null;
            }
            this.tileOverlayAFrames = null;
        }
        this.tileOverlayB = null;
        if (this.tileOverlayBFrames != null) {
            for (int index = 0; index < this.tileOverlayBFrames.length; index++) {
                this.tileOverlayBFrames[index] = null;
            }
            this.tileOverlayBFrames = null;
        }
        this.tileOverlayC = null;
        if (this.tileOverlayCFrames != null) {
            for (int index = 0; index < this.tileOverlayCFrames.length; index++) {
                this.tileOverlayCFrames[index] = null;
            }
            this.tileOverlayCFrames = null;
        }
        this.tileOverlayD = null;
        if (this.tileOverlayDFrames != null) {
            for (int index = 0; index < this.tileOverlayDFrames.length; index++) {
                this.tileOverlayDFrames[index] = null;
            }
            this.tileOverlayDFrames = null;
        }
        if (this.resultIcons != null) {
            for (int index = 0; index < this.resultIcons.length; index++) {
                this.resultIcons[index] = null;
            }
            this.resultIcons = null;
        }
        // The result-panel animators and rectangles go too. initLevelResult recreates them.
        releaseResultAnimations();
    }

    /**
     * Does the same as releasePlayResources and also frees the pause menu, background, dialog
     * screen and the static big icons. Loading step 1 and every exit to the front end call it.
     */
    public void releaseAllResources() {
        if (this.game.level != null) {
            this.game.level.release();
            this.game.level = null;
        }
        if (this.game.hero != null) {
            this.game.hero.release();
            this.game.hero = null;
        }
        clearGuards();
        if (this.game.regions != null) {
            for (int index = 0; index < this.game.regions.length; index++) {
                this.game.regions[index].clearIds();
                this.game.regions[index] = null;
            }
            this.game.regions = null;
        }
        if (this.game.modes != null) {
            this.game.modes.dispose();
            this.game.modes = null;
        }
        if (this.game.spawner != null) {
            this.game.spawner.dispose();
            this.game.spawner = null;
        }
        this.tileImage = null;
        this.tileMarkerImage = null;
        this.priceImage = null;
        if (this.hudIcons != null) {
            for (int index = 0; index < this.hudIcons.length; index++) {
                this.hudIcons[index] = null;
            }
            this.hudIcons = null;
        }
        if (this.game.pathFinder != null) {
            this.game.pathFinder.dispose();
            this.game.pathFinder = null;
        }
        if (this.numberImages != null) {
            for (int index = 0; index < this.numberImages.length; index++) {
                this.numberImages[index] = null;
            }
            this.numberImages = null;
        }
        // The menu is static, so it is destroyed here and nulled before the next load builds a new
        // one.
        if (menu != null) {
            menu.destroy();
            menu = null;
        }
        if (this.game.sprites != null) {
            for (int index = 0; index < this.game.sprites.length; index++) {
                this.game.sprites[index] = null;
            }
            this.game.sprites = null;
        }
        background = null;
        if (this.progressAnimation != null) {
            this.progressAnimation.releaseData();
            this.progressAnimation.releaseImages();
            this.progressAnimation = null;
        }
        this.titleImage = null;
        if (this.bonusIcons != null) {
            for (int index = 0; index < this.bonusIcons.length; index++) {
                this.bonusIcons[index] = null;
            }
            this.bonusIcons = null;
        }
        if (this.bannerSprites != null) {
            for (int index = 0; index < this.bannerSprites.length; index++) {
                this.bannerSprites[index] = null;
            }
            this.bannerSprites = null;
        }
        if (this.dialogScreen != null) {
            this.dialogScreen.release();
            this.dialogScreen = null;
        }
        this.victoryImage = null;
        this.spriteSheet = null;
        if (this.spriteSheetFrames != null) {
            for (int index = 0; index < this.spriteSheetFrames.length; index++) {
                this.spriteSheetFrames[index] = null;
            }
            this.spriteSheetFrames = null;
        }
        this.tileOverlayA = null;
        if (this.tileOverlayAFrames != null) {
            for (int index = 0; index < this.tileOverlayAFrames.length; index++) {
                this.tileOverlayAFrames[index] = null;
            }
            this.tileOverlayAFrames = null;
        }
        this.tileOverlayB = null;
        if (this.tileOverlayBFrames != null) {
            for (int index = 0; index < this.tileOverlayBFrames.length; index++) {
                this.tileOverlayBFrames[index] = null;
            }
            this.tileOverlayBFrames = null;
        }
        this.tileOverlayC = null;
        if (this.tileOverlayCFrames != null) {
            for (int index = 0; index < this.tileOverlayCFrames.length; index++) {
                this.tileOverlayCFrames[index] = null;
            }
            this.tileOverlayCFrames = null;
        }
        this.tileOverlayD = null;
        if (this.tileOverlayDFrames != null) {
            for (int index = 0; index < this.tileOverlayDFrames.length; index++) {
                this.tileOverlayDFrames[index] = null;
            }
            this.tileOverlayDFrames = null;
        }
        if (this.resultIcons != null) {
            for (int index = 0; index < this.resultIcons.length; index++) {
                this.resultIcons[index] = null;
            }
            this.resultIcons = null;
        }
        // The big icons are static on GameScreen3. After this, setItems in mode 4 and drawControls
        // need load step 20 to run again.
        if (GameScreen3.bigIcons != null) {
            for (int index = 0; index < GameScreen3.bigIcons.length; index++) {
                GameScreen3.bigIcons[index] = null;
            }
            GameScreen3.bigIcons = null;
        }
        releaseResultAnimations();
    }

    public void clearGuards() {
        // The shared unit renderer is disposed even when there are no guards.
        Unit.disposeRenderer();
        if (this.guards != null) {
            // Each guard is released and the list is emptied and dropped. pauseGuards and
            // resumeGuards need the list that load step 7 builds again.
            for (int index = 0; index < this.guards.size(); index++) {
                ((Unit) this.guards.elementAt(index)).release();
            }
            this.guards.removeAllElements();
            this.guards = null;
            return;
        }
    }

    public void pauseGuards() {
        // Requires the guards list from load step 7. It pauses every unit so dialogs and menus
        // freeze them.
        for (int index = 0; index < this.guards.size(); index++) {
            ((Unit) this.guards.elementAt(index)).pause();
        }
    }

    public void resumeGuards() {
        for (int index = 0; index < this.guards.size(); index++) {
            ((Unit) this.guards.elementAt(index)).resume();
        }
    }

    /**
     * Builds a pause-menu page. Page -1 stands for the root page with a forced reset. page is the
     * target page, and reset clears that page's selection state first.
     */
    public void setMenu(int page, boolean reset) {
        // previousMenuPage is set here and then overwritten by the general assignment below, so
        // after a -1 call it holds whatever menuPage was, which is also 0.
        if (page == -1) {
            this.previousMenuPage = 0;
            page = 0;
            this.menuPage = 0;
            reset = true;
        }
        this.previousMenuPage = this.menuPage;
        this.menuPage = (byte) page;
        menu.setMaxVisible(7);
        menu.setMode(0);
        if (reset) {
            menu.pages[page].reset();
        }
        menu.layoutViewport(5);
        switch (page) {
            case 0: {
                // Five rows: resume, label 24, the sound row, label 13 and label 25. The sound row
                // shows soundLabelId, which onAction flips between 2 and 3, so the label changes
                // after each toggle.
                int[] labelIds = {23, 24, GameScreen3.soundLabelId, 13, 25};
                // Action target for each row: row 0 is -1, rows 1, 3 and 4 open pages 1, 2 and 3,
                // and the sound row keeps the default 0, so acting on it rebuilds the root page.
                int[] targetPages = new int[5];
                targetPages[0] = -1;
                targetPages[1] = 1;
                targetPages[3] = 2;
                targetPages[4] = 3;
                int count = labelIds.length;
                menu.setViewport(menu.frameRect);
                menu.setMaxVisible(count);
                menu.setPageData(page, labelIds, targetPages, -1, -1, count, -1, -1, -1, -1);
                menu.layoutRowVertical(page, labelIds, count);
                setItems();
                // No row is highlighted until a press or a key moves the selection.
                menu.pages[this.menuPage].selected = -1;
                return;
            }
            case 1: {
                // Confirmation page: the question text is wrapped to the panel width less 20,
                // centred vertically on the screen, and the panel is moved so its middle lines up
                // with the text's middle.
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(26), menu.backRect.width - 20);
                int height = GameScreen2.textWrapper.getHeight();
                // For example, a 320-pixel screen and 60 pixels of text give textY 130, and the
                // panel centre goes to y 160.
                OptionList.textY = (GameScreen3.screenHeight - height) >> 1;
                OptionList.textX = menu.backRect.x + 10;
                menu.backRect.y = OptionList.textY + (height >> 1) - (menu.backRect.height >> 1);
                menu.setPageData(page, null, null, -1, -1, 0, -1, 0, 8, 1);
                return;
            }
            case 2: {
                menu.setViewport(menu.frameRect);
                // The scrolling text dialog fills the menu viewport, shrunk sideways by its margin
                // and centred.
                this.game.dialog.bounds.height = menu.viewport.height;
                this.game.dialog.bounds.width = menu.viewport.width - this.game.dialog.margin;
                this.game.dialog.bounds.x = menu.viewport.x + (this.game.dialog.margin >> 1);
                this.game.dialog.bounds.y = menu.viewport.height;
                // Visible line count: the viewport height less three and a half item heights,
                // divided by the line height. A 200-pixel viewport, 30-pixel items and 12-pixel
                // lines give (200 - 105) / 12 = 7 lines.
                int lineStep = (menu.viewport.height - ((menu.item.height << 1) + menu.item.height + (menu.item.height >> 1))) / GameScreen2.heightB;
                String title = GameScreen2.strings.get(15);
                String message;
                // Strings 105 and 106 are filled into the title's two placeholders, in swapped
                // order when the view is mirrored.
                if (GameScreen3.mirroredView) {
                    message = GameScreen3.fillPlaceholder(GameScreen3.fillPlaceholder(title, GameScreen2.strings.get(106)), GameScreen2.strings.get(105));
                } else {
                    message = GameScreen3.fillPlaceholder(GameScreen3.fillPlaceholder(title, GameScreen2.strings.get(105)), GameScreen2.strings.get(106));
                }
                // When this flag is set, a blank line, a fixed name and string 103 are added to
                // the end of the text.
                if (WavesMIDlet.sprintScreenEnabled) {
                    message = new StringBuffer(String.valueOf(message)).append("\n\n").append("Brightmoor Labs").append(" ").append(GameScreen2.strings.get(103)).toString();
                }
                this.game.dialog.setTextLines(message, lineStep);
                menu.setPageData(page, null, null, 13, -1, 0, -1, 0, -1, 10);
                break;
            }
            case 3: {
                GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(27), menu.backRect.width - 20);
                int height = GameScreen2.textWrapper.getHeight();
                OptionList.textY = (GameScreen3.screenHeight - height) >> 1;
                OptionList.textX = menu.backRect.x + 10;
                menu.backRect.y = OptionList.textY + (height >> 1) - (menu.backRect.height >> 1);
                menu.setPageData(page, null, null, -1, -1, 0, -1, 0, 8, 1);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Carries out the chosen row of the current pause-menu page. consumed is set when the handler
     * already moved away from the menu, so the generic page navigation at the end is skipped.
     */
    public void onAction() {
        int consumed = 0;
        switch (this.menuPage) {
            case 0:
                // Ignores the press when nothing is selected or the selected row has the
                // placeholder ids -1 or -2.
                if (menu.pages[this.menuPage].selected != -1 && menu.items[menu.pages[this.menuPage].selected].textId != -1 && menu.items[menu.pages[this.menuPage].selected].textId != -2) {
                    switch (menu.items[menu.pages[this.menuPage].selected].textId) {
                        case 2:
                            // Text id 2 is shown while sound is on. Choosing it turns sound off
                            // and switches the label to 3. Id 3 does the reverse and plays sound 1
                            // as feedback.
                            GameScreen3.soundLabelId = 3;
                            GameScreen2.soundOn = false;
                            this.app.stopSounds();
                            break;
                        case 3:
                            GameScreen3.soundLabelId = 2;
                            GameScreen2.soundOn = true;
                            this.app.stopSounds();
                            this.app.playSound((byte) 1);
                            break;
                        // Resume: goes back to the mode that showMainMenu saved in nextMode. If
                        // the game is over and play is not being resumed, sound 6 starts; resuming
                        // into modes 8 or 9 restarts sounds 8 or 9.
                        case 23:
                            consumed = 1;
                            GameScreen3.mode = GameScreen3.nextMode;
                            if (this.game.gameOver && GameScreen3.mode != 4) {
                                this.app.stopSounds();
                                this.app.playSound((byte) 6);
                            } else if (GameScreen3.mode == 8) {
                                this.app.stopSounds();
                                this.app.playSound((byte) 8);
                            } else if (GameScreen3.mode == 9) {
                                this.app.stopSounds();
                                this.app.playSound((byte) 9);
                            }
                            setItems();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                // Confirming page 1 restarts the level: mode 1 with tickCounter 0 puts paintFrame
                // back into the loading steps, and step 1 frees the old level.
                GameScreen3.mode = 1;
                setItems();
                GameScreen3.tickCounter = 0;
                break;
            case 3:
                // Confirming page 3 leaves the level: it frees everything, reloads saved progress
                // and the front end's resources, and asks for scene 1 with state 0.
                consumed = 1;
                releaseAllResources();
                GameFlags.state = 0;
                GameScreen3.savedSelection = 0;
                this.game.loadProgress();
                this.game.frontEnd.loadResources();
                this.game.frontEnd.loadMapResources();
                requestScene(1, true);
                break;
            default:
                break;
        }
        // Otherwise it follows the page's action target. The selection is reset only when the
        // target is another page, so toggling sound keeps the highlight on the sound row.
        if (consumed == 0 && menu.hasAction(this.menuPage)) {
            int nextPage = menu.getActionId(this.menuPage);
            setMenu(nextPage, nextPage != this.menuPage);
        }
    }

    void onSelect() {
        // Goes to the page's secondary target, used as "back", without resetting it.
        if (menu.hasSecondary(this.menuPage)) {
            setMenu(menu.getSecondaryId(this.menuPage), false);
        }
    }

    public void showMainMenu() {
        resetButtonStates();
        this.app.stopSounds();
        // When the menu is already open it returns early, so nextMode is not overwritten with 2
        // and resume still returns to play.
        if (GameScreen3.mode == 2) {
            return;
        }
        GameScreen3.nextMode = GameScreen3.mode;
        GameScreen3.mode = 2;
        setMenu(0, true);
    }

    /**
     * Handles a key or touch press. keyId is the key or touch-area id, and itemIndex is -1 for a
     * hardware key or the touched area's index. Most work happens on release. A press only sets
     * direction or scroll flags, sets highlights, or opens a popup from play.
     */
    protected void onPress(int keyId, int itemIndex) {
        // Recorded so onRelease can tell whether this press changed the mode.
        this.modeAtPress = GameScreen3.mode;
        if (GameScreen3.mode != 2) {
            if (GameScreen3.mode != 1) {
                switch (GameScreen3.mode) {
                    case 4:
                        switch (keyId) {
                            // Key pairs 1/18, 2/20, 5/22 and 6/24 are up, left, right and down. In
                            // play they steer the hero, and in map view (mode 28) they scroll.
                            case 1:
                            case 18:
                                if (this.game.hero != null) {
                                    this.game.hero.setDirection(1);
                                    return;
                                }
                                return;
                            case 2:
                            case 20:
                                if (this.game.hero != null) {
                                    this.game.hero.setDirection(2);
                                    return;
                                }
                                return;
                            case 5:
                            case 22:
                                if (this.game.hero != null) {
                                    this.game.hero.setDirection(5);
                                    return;
                                }
                                return;
                            case 6:
                            case 24:
                                if (this.game.hero != null) {
                                    this.game.hero.setDirection(6);
                                    return;
                                }
                                return;
                            case 16:
                                // With cheatEnabled set, key 16 ends sales at once, and keys 17
                                // and 19 add or take 100 money, with money floored at 0.
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.salesLeft = 0;
                                    this.sellingPhase = true;
                                    return;
                                }
                                return;
                            case 17:
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.money += 100;
                                    return;
                                }
                                return;
                            case 19:
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.money -= 100;
                                    if (this.game.stats.money <= 0) {
                                        this.game.stats.money = 0;
                                        return;
                                    }
                                }
                                return;
                            case 21:
                                // Fire opens the building the spawner has selected, if any.
                                openSelectedTower();
                                return;
                            case 23:
                                return;
                            case 27:
                                showMainMenu();
                                return;
                            case 29:
                                // Map view is only entered when the game is not over, no chase is
                                // running and the hero is not caught. The view position is saved
                                // so leaving map view puts it back.
                                if (!this.game.gameOver && !this.chaseActive && !this.game.hero.caught) {
                                    GameScreen3.mode = 28;
                                    GameScreen3.nextMode = 28;
                                    this.game.level.savedViewX = this.game.level.viewX;
                                    this.game.level.savedViewY = this.game.level.viewY;
                                    setItems();
                                }
                                // Runs after the map-view check on every press of this key. It
                                // only does anything when the game is over and a smoke bomb is
                                // left.
                                useBonus();
                                return;
                            default:
                                return;
                        }
                    case 7:
                        switch (keyId) {
                            case 21:
                                // A touch (itemIndex not -1) moves the popup highlight to the
                                // touched tile. A hardware fire press keeps the current highlight.
                                this.towerMenuIndex = itemIndex == -1 ? this.towerMenuIndex : (byte) SceneManager.selectedIndex;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 8:
                    case 9:
                        switch (keyId) {
                            case 21:
                                this.game.modes.onTap(keyId, itemIndex);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 15:
                        switch (keyId) {
                            case 29:
                                // Only the shop's four item areas, indexes 0 to 3, change the shop
                                // selection.
                                if (SceneManager.selectedIndex <= 3 && SceneManager.selectedIndex >= 0) {
                                    this.shopScreen.selected = (byte) SceneManager.selectedIndex;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    case 28:
                        switch (keyId) {
                            case 1:
                            case 18:
                                this.game.level.scrollUp = true;
                                return;
                            case 2:
                            case 20:
                                this.game.level.scrollLeft = true;
                                return;
                            case 5:
                            case 22:
                                this.game.level.scrollRight = true;
                                return;
                            case 6:
                            case 24:
                                this.game.level.scrollDown = true;
                                return;
                            case 27:
                                showMainMenu();
                                return;
                            case 29:
                                // Leaving map view restores the saved camera position and returns
                                // to play.
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = 4;
                                this.game.level.viewX = this.game.level.savedViewX;
                                this.game.level.viewY = this.game.level.savedViewY;
                                setItems();
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            }
        } else {
            // In the pause menu a touch highlights the touched row. A hardware key leaves the
            // selection as it was.
            menu.pages[this.menuPage].selected = itemIndex == -1 ? menu.pages[this.menuPage].selected : itemIndex;
        }
    }

    /**
     * Handles a finger moving across touch areas while held. Moving onto a direction area sets
     * exactly that one direction, clearing the other three, so sliding across the pad changes
     * direction without lifting. Moving onto any other area clears all directions.
     */
    public void onDrag(int keyId, int itemIndex) {
        this.modeAtPress = GameScreen3.mode;
        // itemIndex -1 means the finger left every area, which clears the hero's directions at the
        // end.
        if (itemIndex != -1) {
            // Being on a different area than the last key and not on a direction key stops
            // movement in play, or scrolling in map view.
            if (GameScreen2.lastKey != itemIndex && keyId != 6 && keyId != 1 && keyId != 2 && keyId != 5) {
                switch (GameScreen3.mode) {
                    case 4:
                        this.game.hero.clearDirections();
                        return;
                    case 28:
                        this.game.level.clearScrollFlags();
                        break;
                    default:
                        break;
                }
                return;
            }
            switch (keyId) {
                case 1:
                case 18:
                    switch (GameScreen3.mode) {
                        case 4:
                            this.game.hero.downPressed = false;
                            this.game.hero.upPressed = true;
                            this.game.hero.leftPressed = false;
                            this.game.hero.rightPressed = false;
                            return;
                        case 28:
                            this.game.level.scrollDown = false;
                            this.game.level.scrollUp = true;
                            this.game.level.scrollLeft = false;
                            this.game.level.scrollRight = false;
                            break;
                        default:
                            break;
                    }
                    return;
                case 2:
                case 20:
                    switch (GameScreen3.mode) {
                        case 4:
                            this.game.hero.downPressed = false;
                            this.game.hero.upPressed = false;
                            this.game.hero.leftPressed = true;
                            this.game.hero.rightPressed = false;
                            return;
                        case 28:
                            this.game.level.scrollDown = false;
                            this.game.level.scrollUp = false;
                            this.game.level.scrollLeft = true;
                            this.game.level.scrollRight = false;
                            break;
                        default:
                            break;
                    }
                    return;
                case 5:
                case 22:
                    switch (GameScreen3.mode) {
                        case 4:
                            this.game.hero.downPressed = false;
                            this.game.hero.upPressed = false;
                            this.game.hero.leftPressed = false;
                            this.game.hero.rightPressed = true;
                            return;
                        case 28:
                            this.game.level.scrollDown = false;
                            this.game.level.scrollUp = false;
                            this.game.level.scrollLeft = false;
                            this.game.level.scrollRight = true;
                            return;
                        default:
                            return;
                    }
                case 6:
                case 24:
                    switch (GameScreen3.mode) {
                        case 4:
                            this.game.hero.downPressed = true;
                            this.game.hero.upPressed = false;
                            this.game.hero.leftPressed = false;
                            this.game.hero.rightPressed = false;
                            return;
                        case 28:
                            this.game.level.scrollDown = true;
                            this.game.level.scrollUp = false;
                            this.game.level.scrollLeft = false;
                            this.game.level.scrollRight = false;
                            break;
                        default:
                            break;
                    }
                    return;
                default:
                    break;
            }
            return;
        }
        this.game.hero.clearDirections();
    }

    /**
     * Handles a key or touch release. Most mode changes happen here, and setItems runs at the end
     * so the touch areas always match the new mode and page.
     */
    protected void onRelease(int keyId, int itemIndex) {
        // When the press changed the mode, for example fire opening the building popup, the
        // matching release must not also act in the new mode. It only rebuilds the touch areas.
        if (this.modeAtPress != GameScreen3.mode) {
            setItems();
            return;
        }
        if (GameScreen3.mode != 2) {
            if (GameScreen3.mode != 1) {
                // Releasing any key stops held movement and scrolling first.
                resetButtonStates();
                switch (GameScreen3.mode) {
                    case 3:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // Mode 3 waits for confirm. Guards and hero are resumed before
                                // play starts.
                                resumeGuards();
                                this.game.hero.resume();
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // The sales intro can only be closed after its progress bar has
                                // finished.
                                if (this.progressDone) {
                                    GameScreen3.mode = 4;
                                    GameScreen3.nextMode = 4;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (keyId) {
                            case 27:
                                // The game-over offer: the left soft key (27) saves the clock and
                                // restarts the level through loading, and the right soft key (29)
                                // leaves to the front end.
                                this.game.saveClock();
                                this.game.loadProgress();
                                GameScreen3.mode = 1;
                                GameScreen3.tickCounter = 0;
                                break;
                            case 29:
                                this.game.saveClock();
                                releaseAllResources();
                                GameFlags.state = 0;
                                GameScreen3.savedSelection = 0;
                                this.game.frontEnd.loadResources();
                                this.game.frontEnd.loadMapResources();
                                requestScene(1, true);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (keyId) {
                            case 1:
                            case 18:
                                // With two tiles and a buy price above the current money, the
                                // highlight is held on the second tile.
                                if (this.towerMenuCount == 2 && this.game.spawner.selectedBuilding.pendingPrice() > this.game.stats.money) {
                                    this.towerMenuIndex = 1;
                                    break;
                                }
                                if (this.towerMenuCount > 1) {
                                    // Restarting the blink shows the new highlight at once.
                                    GameScreen3.blinkTick = 0;
                                }
                                // Moves the highlight up and wraps: with two tiles, 0 becomes -1
                                // and then 1.
                                this.towerMenuIndex--;
                                if (this.towerMenuIndex < 0) {
                                    this.towerMenuIndex = (byte) (this.towerMenuCount - 1);
                                }
                                break;
                            case 6:
                            case 24:
                                if (this.towerMenuCount == 2 && this.game.spawner.selectedBuilding.pendingPrice() > this.game.stats.money) {
                                    this.towerMenuIndex = 1;
                                    break;
                                }
                                if (this.towerMenuCount > 1) {
                                    GameScreen3.blinkTick = 0;
                                }
                                this.towerMenuIndex++;
                                if (this.towerMenuIndex >= this.towerMenuCount) {
                                    this.towerMenuIndex = 0;
                                }
                                break;
                            case 21:
                            case 256:
                                // A touch release over a different tile than the one highlighted
                                // on press does nothing.
                                if (itemIndex != -1 && this.towerMenuIndex != SceneManager.selectedIndex) {
                                    return;
                                }
                                if (this.towerMenuIndex == 0) {
                                    buyTower();
                                    break;
                                }
                                if (this.towerMenuIndex == 1) {
                                    // Before stage 1's steal hint has been seen, the second tile
                                    // opens dialog script 13 with actors paused and the clock
                                    // running. Otherwise it enters mode 8 and hands the building
                                    // to the mode controller with argument 0.
                                    if (this.stealHintPending) {
                                        pauseGuards();
                                        this.game.hero.pause();
                                        GameScreen3.mode = 16;
                                        GameScreen3.nextMode = GameScreen3.mode;
                                        this.clockRunsInDialog = true;
                                        this.dialogScreen.script = 13;
                                        this.dialogScreen.prepare();
                                        this.dialogScreen.start();
                                    } else {
                                        GameScreen3.mode = 8;
                                        GameScreen3.nextMode = GameScreen3.mode;
                                        this.game.modes.switchMode(this.game.spawner.selectedBuilding, 0);
                                    }
                                }
                                break;
                            case 29:
                                // Cancel marks the building as finished and goes back to play.
                                this.game.spawner.selectedBuilding.finished = true;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 8:
                    case 9:
                        this.game.modes.handleKey(keyId);
                        break;
                    case 10:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // Selling: one fewer sale is left, the building's sale price
                                // (getPrice(4)) is added to money, the building moves to state 3,
                                // and message 59 is shown in mode 24.
                                this.game.stats.salesLeft--;
                                this.game.stats.money += this.selectedTower.getPrice(4);
                                this.selectedTower.state = 3;
                                this.game.showMessageById(59, GameScreen2.glyphSetB);
                                GameScreen3.mode = 24;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            case 29:
                                this.selectedTower.finished = true;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // After the last stage (7), the stage is moved to 8, all level
                                // resources are freed and the ending animation starts in mode 25.
                                // Any other stage opens the result panel, which also advances the
                                // stage.
                                if (GameScreen3.stageIndex == 7) {
                                    GameScreen3.stageIndex = 8;
                                    releaseAllResources();
                                    loadEndingAnimation();
                                    initEnding();
                                    GameScreen3.mode = 25;
                                    GameScreen3.nextMode = 25;
                                    break;
                                }
                                initLevelResult();
                                GameScreen3.mode = 12;
                                GameScreen3.nextMode = 12;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 12:
                        switch (keyId) {
                            case 8:
                            case 21:
                            case 27:
                                // The result panel's exit keys only work once every coin has
                                // landed (stage 14). Confirm continues to the front end in state
                                // 11 with its path animation reset. The right soft key goes to
                                // state 0.
                                if (this.resultPhase >= 14) {
                                    releaseAllResources();
                                    GameFlags.state = 11;
                                    GameScreen3.savedSelection = 0;
                                    this.game.frontEnd.loadResources();
                                    this.game.frontEnd.loadMapResources();
                                    this.game.frontEnd.resetAnimation();
                                    this.game.frontEnd.skipPathAnimation = false;
                                    requestScene(1, true);
                                }
                                break;
                            case 29:
                                if (this.resultPhase >= 14) {
                                    releaseAllResources();
                                    GameFlags.state = 0;
                                    GameScreen3.savedSelection = 0;
                                    this.game.frontEnd.loadResources();
                                    this.game.frontEnd.loadMapResources();
                                    requestScene(1, true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 14:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // The end-of-goods screen only accepts confirm after its four
                                // animations finish. It then opens the sales intro.
                                if (this.animDone) {
                                    initSalesIntro();
                                    GameScreen3.mode = 5;
                                    GameScreen3.nextMode = GameScreen3.mode;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 15:
                        this.shopScreen.onKey(keyId);
                        break;
                    case 16:
                        this.dialogScreen.handleKey(keyId);
                        break;
                    case 18:
                    case 19:
                        switch (keyId) {
                            case 8:
                            case 21:
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 20:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.game.alarmHintShown = true;
                                // Closing the alarm hint shows the smoke-bomb hint (message 75, or
                                // 76 when mirrored) once, if a bomb is owned. Otherwise play
                                // resumes and sounds stop.
                                if (this.game.stats.smokeBombCount > 0) {
                                    if (!this.game.smokeBombHintShown) {
                                        if (GameScreen3.mirroredView) {
                                            this.game.showMessageById(76, GameScreen2.glyphSetB);
                                        } else {
                                            this.game.showMessageById(75, GameScreen2.glyphSetB);
                                        }
                                        GameScreen3.mode = 27;
                                        GameScreen3.nextMode = GameScreen3.mode;
                                        break;
                                    }
                                    GameScreen3.mode = 4;
                                    GameScreen3.nextMode = GameScreen3.mode;
                                    this.app.stopSounds();
                                    break;
                                }
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                this.app.stopSounds();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 21:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // Dropping the badge images lets the guard-hint badges be reloaded
                                // only if needed again.
                                this.leftBadge = null;
                                this.rightBadge = null;
                                this.game.guardHintShown = true;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 22:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // Paying 50 to continue: with 70 money this leaves 20 and shows
                                // string 78 followed by 50 in mode 23. Without enough money,
                                // message 33 opens the game-over offer (mode 6).
                                if (this.game.stats.money >= 50) {
                                    this.game.stats.money -= 50;
                                    String text = new StringBuffer(String.valueOf(GameScreen2.strings.get(78))).append(50).toString();
                                    this.game.showTextMessage(text, GameScreen2.glyphSetB);
                                    GameScreen3.mode = 23;
                                    GameScreen3.nextMode = GameScreen3.mode;
                                    break;
                                }
                                this.game.showMessageById(33, GameScreen2.glyphSetB);
                                GameScreen3.mode = 6;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 23:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // After paying, the level is reset if the game was over. The hero
                                // is made immune, every guard in AI state 2 is set to state 8 and
                                // the caught flag is cleared, so play does not end again at once.
                                if (this.game.gameOver) {
                                    restartLevel();
                                }
                                this.game.hero.setImmune(true);
                                for (int index = 0; index < this.guards.size(); index++) {
                                    Actor actor = (Unit) this.guards.elementAt(index);
                                    if (actor.aiState == 2) {
                                        actor.aiState = 8;
                                    }
                                }
                                this.game.hero.caught = false;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24:
                        switch (keyId) {
                            case 8:
                            case 21:
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 25:
                        switch (keyId) {
                            case 8:
                            case 21:
                            case 27:
                                // The ending can only be left from its last frame. The clock is
                                // saved, levelCounts[4] is added to the score, progress is saved,
                                // and the front end opens in state 15.
                                if (this.frameIndex >= this.frameCount - 1) {
                                    this.game.saveClock();
                                    this.game.stats.score += this.game.stats.levelCounts[4];
                                    this.game.saveProgress();
                                    releaseEndingAnimation();
                                    GameScreen3.gameCompleted = true;
                                    GameFlags.state = 15;
                                    GameScreen3.savedSelection = 0;
                                    this.game.frontEnd.loadResources();
                                    this.game.frontEnd.loadMapResources();
                                    requestScene(1, true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26:
                        switch (keyId) {
                            case 8:
                            case 21:
                                // Closing the map-view guard hint also puts the camera back where
                                // map view began and unpauses the game.
                                this.leftBadge = null;
                                this.rightBadge = null;
                                this.game.paused = false;
                                this.game.guardHintShown = true;
                                this.game.level.viewX = this.game.level.savedViewX;
                                this.game.level.viewY = this.game.level.savedViewY;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 27:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.game.smokeBombHintShown = true;
                                GameScreen3.mode = 4;
                                GameScreen3.nextMode = GameScreen3.mode;
                                this.app.stopSounds();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Pause-menu keys: the blink is restarted so the moved highlight shows at once.
            GameScreen3.blinkTick = 0;
            switch (keyId) {
                case 1:
                case 18:
                    // On the text page, up and down scroll the text. On the other pages they move
                    // the row selection.
                    if (this.menuPage == 2) {
                        this.game.dialog.scroll(true);
                        break;
                    }
                    menu.selectPrevious(this.menuPage);
                    break;
                case 6:
                case 24:
                    if (this.menuPage == 2) {
                        this.game.dialog.scroll(false);
                        break;
                    }
                    menu.selectNext(this.menuPage);
                    break;
                case 21:
                    // Confirmation pages 1 and 3 ignore fire. Only the left soft key (27) confirms
                    // them, and 29 goes back.
                    if (this.menuPage != 1 && this.menuPage != 3) {
                        onAction();
                    }
                    break;
                case 27:
                    onAction();
                    break;
                case 29:
                    onSelect();
                    break;
                default:
                    break;
            }
        }
        setItems();
    }

    /**
     * Draws the building popup over the dimmed play view. Kind 3 has a single buy tile, kind 2 a
     * single sell tile priced at getPrice(4), and kind 0 a buy tile and a second tile. Price,
     * money and item count are drawn above the tiles. Tile positions are stored for setItems.
     */
    public void drawTowerMenu(Graphics graphics) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
        dimScreen(graphics);
        int width = menu.frameImage.getWidth();
        int height = menu.frameImage.getHeight();
        int left = (GameScreen3.screenWidth - width) >> 1;
        int top = (GameScreen3.screenHeight - height) >> 1;
        graphics.drawImage(menu.frameImage, left, top, Graphics.TOP | Graphics.LEFT);
        int tileW = this.tileImage.getWidth();
        int tileH = this.tileImage.getHeight();
        // The marker is wider than the tile and is drawn shifted left by half the difference, so
        // it is centred on the tile.
        int markerInset = this.tileMarkerImage.getWidth() - this.tileImage.getWidth();
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        // Label offset that centres text in a tile: a 30-pixel tile and 12-pixel glyphs give (30 -
        // 12) / 2 - 1 = 8.
        int textOffset = ((tileH - GameScreen2.heightA) >> 1) - 1;
        int price = 0;
        int priceY = 0;
        int priceX = 0;
        int numberY = 0;
        int count = 0;
        if (this.selectedTower.kind == 3) {
            price = this.selectedTower.pendingPrice();
            count = this.selectedTower.pendingCount();
            // The single tile sits two tile heights above the frame's bottom: top 40, height 240
            // and a 30-pixel tile give rowY 220.
            int rowY = (top + height) - (tileH << 1);
            int colX = left + ((width - tileW) >> 1);
            graphics.drawImage(this.tileImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
            if (SceneManager.isSelected(21)) {
                graphics.drawImage(this.tileMarkerImage, colX - (markerInset >> 1), rowY, Graphics.TOP | Graphics.LEFT);
            }
            String label = GameScreen2.strings.get(79);
            int labelX = colX + (tileW >> 1);
            GameScreen2.font.drawString(graphics, label, labelX, rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
            // When the buy price is more than the current money, the tile is drawn again under the
            // button overlay image and the label on top, which marks it as not affordable.
            if (this.game.stats.money < price) {
                graphics.drawImage(this.tileImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(GameScreen3.buttonImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
                GameScreen2.font.drawString(graphics, label, labelX, rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
            // The money panel sits half a tile above the tiles, and the price digits sit half a
            // tile above that panel.
            priceY = (rowY - (tileH >> 1)) - menu.selectedRect.height;
            priceX = left + ((width - menu.selectedRect.width) >> 1);
            numberY = (priceY - this.numberImages[0].height) - (tileH >> 1);
            this.tileX = colX;
            this.tileY = rowY;
            this.tileWidth = tileW;
            this.tileHeight = tileH;
        } else if (this.selectedTower.kind == 2) {
            price = this.selectedTower.getPrice(4);
            count = 1;
            int rowY = (top + height) - (tileH << 1);
            int colX = left + ((width - tileW) >> 1);
            graphics.drawImage(this.tileImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
            if (SceneManager.isSelected(21)) {
                graphics.drawImage(this.tileMarkerImage, colX - (markerInset >> 1), rowY, Graphics.TOP | Graphics.LEFT);
            }
            String label = GameScreen2.strings.get(82);
            GameScreen2.font.drawString(graphics, label, colX + (tileW >> 1), rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
            priceY = (rowY - (tileH >> 1)) - menu.selectedRect.height;
            priceX = left + ((width - menu.selectedRect.width) >> 1);
            numberY = (priceY - this.numberImages[0].height) - (tileH >> 1);
            this.tileX = colX;
            this.tileY = rowY;
            this.tileWidth = tileW;
            this.tileHeight = tileH;
        } else if (this.selectedTower.kind == 0) {
            price = this.selectedTower.pendingPrice();
            count = this.selectedTower.pendingCount();
            int gap = tileH / 3;
            int colX = left + ((width - tileW) >> 1);
            // Two rows with a third of a tile between them, starting 2.5 tile heights plus the gap
            // above the bottom. A 30-pixel tile, top 40 and height 240 give rows at 195 and 235.
            int rowY = (top + height) - ((tileH << 1) + (tileH >> 1) + gap);
            priceY = (rowY - (menu.selectedRect.height >> 1)) - menu.selectedRect.height;
            priceX = left + ((width - menu.selectedRect.width) >> 1);
            numberY = (priceY - this.numberImages[0].height) - (tileH >> 1);
            int labelX = colX + (tileW >> 1);
            for (int index = 0; index < this.towerMenuCount; index++) {
                graphics.drawImage(this.tileImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
                // The marker shows on the highlighted tile while fire is held, or when no touch
                // area is active, as during hardware-key use.
                if (index == this.towerMenuIndex && (SceneManager.isSelected(21) || SceneManager.selectedIndex == -1)) {
                    graphics.drawImage(this.tileMarkerImage, colX - (markerInset >> 1), rowY, Graphics.TOP | Graphics.LEFT);
                }
                if (index == 0) {
                    String label = GameScreen2.strings.get(79);
                    GameScreen2.font.drawString(graphics, label, labelX, rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
                    if (this.game.stats.money < price) {
                        graphics.drawImage(this.tileImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(GameScreen3.buttonImage, colX, rowY, Graphics.TOP | Graphics.LEFT);
                        GameScreen2.font.drawString(graphics, label, labelX, rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                    this.tileX = colX;
                    this.tileY = rowY;
                } else if (index == 1) {
                    String label = GameScreen2.strings.get(80);
                    GameScreen2.font.drawString(graphics, label, labelX, rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
                    this.secondTileX = colX;
                    this.secondTileY = rowY;
                    this.tileWidth = tileW;
                    this.tileHeight = tileH;
                }
                rowY += gap + tileH;
            }
        }
        graphics.drawImage(menu.selectedImage, priceX, priceY, Graphics.TOP | Graphics.LEFT);
        String goldText = new StringBuffer(String.valueOf(GameScreen2.strings.get(88))).append(this.game.stats.money).toString();
        int goldTextX = priceX + (menu.selectedRect.width >> 1);
        GameScreen2.font.drawString(graphics, goldText, goldTextX, priceY + ((menu.selectedRect.height - GameScreen2.heightA) >> 1), Graphics.TOP | Graphics.HCENTER);
        drawNumber(graphics, left + (width >> 1), numberY, price);
        int priceIconX = left + ((width - this.priceImage.getWidth()) >> 1);
        // The price icon goes above the digits but is clamped to at least y 5, so it stays on
        // screen in short frames.
        int priceIconY = numberY - GameScreen2.heightA - this.priceImage.getHeight();
        if (priceIconY < 5) {
            priceIconY = 5;
        }
        graphics.drawImage(this.priceImage, priceIconX, priceIconY, Graphics.TOP | Graphics.LEFT);
        String countText = new StringBuffer("X ").append(count).toString();
        // The count box is twice the text width and sits in the frame's top-right corner, three
        // quarters of a line height in from each edge.
        int countWidth = GameScreen2.font.stringWidth(countText) << 1;
        int countHeight = GameScreen2.heightA + (GameScreen2.heightA / 3);
        int countX = (left + width) - countWidth - (GameScreen2.heightB >> 1) - (GameScreen2.heightB >> 2);
        int countY = top + (GameScreen2.heightB >> 1) + (GameScreen2.heightB >> 2);
        int countTextX = countX + (countWidth >> 1);
        GameScreen3.drawBandedRect(graphics, countX, countY, countWidth, countHeight, GameConfig.frameColors, GameConfig.primaryType);
        GameScreen2.font.drawString(graphics, countText, countTextX, countY + textOffset, Graphics.TOP | Graphics.HCENTER);
        this.game.drawSlotIcons(graphics, -1, 10);
    }

    // Draws the prefix glyph followed by the value's digits, padded to at least two digits.
    public void drawNumber(Graphics graphics, int centerX, int y, int value) {
        short digitW = this.numberImages[10].width;
        // Left edge for three glyphs (the prefix and two digits) centred on centerX, used by the
        // short forms below.
        int startX = centerX - ((digitW * 3) >> 1);
        // Zero and negative values are drawn as the prefix and "00", and single digits as the
        // prefix, "0" and the digit.
        if (value <= 0) {
            this.numberImages[10].paint(graphics, startX, y, 0);
            int x1 = startX + this.numberImages[10].width;
            this.numberImages[0].paint(graphics, x1, y, 0);
            int x2 = x1 + this.numberImages[0].width;
            this.numberImages[0].paint(graphics, x2, y, 0);
            return;
        }
        if (value < 10) {
            this.numberImages[10].paint(graphics, startX, y, 0);
            int x1 = startX + this.numberImages[10].width;
            this.numberImages[0].paint(graphics, x1, y, 0);
            int x2 = x1 + this.numberImages[0].width;
            this.numberImages[value].paint(graphics, x2, y, 0);
            return;
        }
        // Counts the digits and builds the matching power of ten: 345 gives three digits, divisor
        // 1000 and first place 100, so the digits 3, 4 and 5 are drawn left to right after the
        // prefix.
        int digits = 0;
        int rest = value;
        int divisor = 1;
        while (rest > 0) {
            rest /= 10;
            digits++;
            divisor *= 10;
        }
        int place = divisor / 10;
        int remaining = value;
        // The centre covers the digits plus the prefix glyph.
        int x = centerX - ((digitW * (digits + 1)) >> 1);
        this.numberImages[10].paint(graphics, x, y, 0);
        int drawX = x + this.numberImages[10].width;
        for (int digitsLeft = digits; digitsLeft > 0; digitsLeft--) {
            int digitIndex = remaining / place;
            remaining %= place;
            place /= 10;
            this.numberImages[digitIndex].paint(graphics, drawX, y, 0);
            drawX += this.numberImages[digitIndex].width;
        }
    }

    /**
     * Formats the play time from stats with each part padded to two digits: 1 h 5 m 9 s gives
     * "01:05:09". The spaced form "01 : 05 : 09" is kept for the result panel, which shows
     * whatever the HUD last built.
     */
    public void drawTime(Graphics graphics, int x, int y) {
        if (this.game.stats.playHours < 10) {
            this.hourText = new StringBuffer("0").append(this.game.stats.playHours).toString();
        } else {
            this.hourText = new StringBuffer().append(this.game.stats.playHours).toString();
        }
        if (this.game.stats.playMinutes < 10) {
            this.minuteText = new StringBuffer("0").append(this.game.stats.playMinutes).toString();
        } else {
            this.minuteText = new StringBuffer().append(this.game.stats.playMinutes).toString();
        }
        if (this.game.stats.playSeconds < 10) {
            this.secondText = new StringBuffer("0").append(this.game.stats.playSeconds).toString();
        } else {
            this.secondText = new StringBuffer().append(this.game.stats.playSeconds).toString();
        }
        this.timeText = new StringBuffer(String.valueOf("")).append(this.hourText).append(":").append(this.minuteText).append(":").append(this.secondText).toString();
        this.spacedTimeText = new StringBuffer(String.valueOf(this.hourText)).append(" : ").append(this.minuteText).append(" : ").append(this.secondText).toString();
        GameScreen2.font.drawString(graphics, this.timeText, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Clears the screen to a solid colour, then draws the layers for the current mode. Most play
     * modes draw the map, then buildings, then the HUD, then the mode's overlay. The game-over
     * border goes on top of every mode except the pause menu.
     */
    public void paintScreen(Graphics graphics) {
        graphics.setColor(132, 186, 81);
        graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
        switch (GameScreen3.mode) {
            case 2:
                MenuScreen.drawBackground(graphics);
                if (this.menuPage == 0) {
                    graphics.drawImage(menu.frameImage, menu.frameRect.x, menu.frameRect.y, Graphics.TOP | Graphics.LEFT);
                }
                menu.paintSelectedRow(graphics, this.menuPage);
                break;
            case 3:
            case 19:
            case 20:
            case 24:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                GameScreen3.drawBanner(graphics, false);
                break;
            case 4:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                // During game over with a smoke bomb left, the bonus icon blinks in the top corner
                // under the HUD, on the right when the view is mirrored.
                if (this.game.gameOver && this.game.stats.smokeBombCount > 0) {
                    if (GameScreen3.mirroredView) {
                        this.bonusIcons[this.blinkPhase].paint(graphics, GameScreen3.screenWidth - this.bonusIcons[0].width - 2, 21, 0);
                    } else {
                        this.bonusIcons[this.blinkPhase].paint(graphics, GameScreen2.leftSoftKeyArea.x + 2, 21, 0);
                    }
                }
                // The second slot icon is only offered under the same conditions that let key 29
                // enter map view.
                if (!this.game.gameOver && !this.chaseActive && !this.game.hero.caught) {
                    this.game.drawSlotIcons(graphics, 12, 13);
                } else {
                    this.game.drawSlotIcons(graphics, 12, -1);
                }
                this.effects.paint(graphics);
                drawControls(graphics);
                break;
            case 5:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                drawSalesIntro(graphics);
                break;
            case 6:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                this.game.drawSlotIcons(graphics, 8, 1);
                break;
            case 7:
            case 10:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                drawTowerMenu(graphics);
                break;
            case 8:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.modes.draw(graphics);
                this.effects.paint(graphics);
                break;
            case 9:
                this.game.modes.draw(graphics);
                this.effects.paint(graphics);
                break;
            case 11:
                this.game.level.draw(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                GameScreen3.drawBanner(graphics, false);
                break;
            case 12:
                this.game.level.draw(graphics);
                drawLevelResult(graphics);
                break;
            case 14:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                drawEndScreen(graphics);
                break;
            case 15:
                this.shopScreen.paint(graphics);
                break;
            case 16:
                // For stages 0 to 6 the dialog draws over the map, and the HUD and buildings are
                // added for scripts above 10. Later stages draw a solid fill with the ending's
                // first frame once it is loaded, because checkSalesDone frees the map before the
                // closing dialog.
                if (GameScreen3.stageIndex < 7) {
                    this.game.level.draw(graphics);
                    if (this.dialogScreen.script > 10) {
                        this.game.spawner.drawBuildings(graphics);
                        drawHud(graphics);
                    }
                } else {
                    graphics.setColor(134676);
                    graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                    if (this.endingAnimation != null && this.endingAnimation.images != null) {
                        graphics.drawImage(this.endingAnimation.images[0], GameScreen3.screenWidth >> 1, this.groundY, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        this.game.level.draw(graphics);
                    }
                }
                this.dialogScreen.paint(graphics);
                break;
            case 18:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                if (GameScreen3.blinkVisible) {
                    GameScreen3.bigIcons[5].paint(graphics, this.fireButtonX, this.fireButtonY, 0);
                }
                GameScreen3.drawBanner(graphics, true);
                break;
            case 21: {
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                // The badge row sits below the middle of the message box, a little above the lower
                // edge of the menu background image, with one badge near each side.
                int badgeY = (this.game.messageBox.bounds.y + (menu.backgroundImage.getHeight() >> 1) + (this.game.messageBox.bounds.height >> 1)) - (menu.backgroundImage.getHeight() >> 3);
                int badgeX = (GameScreen3.screenWidth - menu.backgroundImage.getWidth()) >> 1;
                graphics.drawImage(this.rightBadge, badgeX + GameConfig.margin, badgeY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.leftBadge, badgeX + menu.backgroundImage.getWidth() - GameConfig.margin - this.leftBadge.getWidth(), badgeY, Graphics.TOP | Graphics.LEFT);
                GameScreen3.drawBanner(graphics, false);
                break;
            }
            case 22:
            case 23: {
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                int titleY = (this.game.messageBox.bounds.y - (menu.backgroundImage.getHeight() >> 1)) + (this.game.messageBox.bounds.height >> 1);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                graphics.drawImage(this.victoryImage, GameScreen3.screenWidth >> 1, titleY, Graphics.BOTTOM | Graphics.HCENTER);
                GameScreen3.drawBanner(graphics, false);
                break;
            }
            case 25:
                graphics.setColor(134676);
                graphics.fillRect(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
                drawEnding(graphics);
                break;
            case 26:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                if (!this.game.guardHintShown) {
                    int badgeY = (this.game.messageBox.bounds.y + (menu.backgroundImage.getHeight() >> 1) + (this.game.messageBox.bounds.height >> 1)) - (menu.backgroundImage.getHeight() >> 3);
                    int badgeX = (GameScreen3.screenWidth - menu.backgroundImage.getWidth()) >> 1;
                    graphics.drawImage(this.rightBadge, badgeX + GameConfig.margin, badgeY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.leftBadge, badgeX + menu.backgroundImage.getWidth() - GameConfig.margin - this.leftBadge.getWidth(), badgeY, Graphics.TOP | Graphics.LEFT);
                }
                GameScreen3.drawBanner(graphics, false);
                break;
            case 27:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, GameScreen2.glyphSetB);
                if (this.game.gameOver && this.game.stats.smokeBombCount > 0) {
                    if (GameScreen3.mirroredView) {
                        this.bonusIcons[this.blinkPhase].paint(graphics, (GameScreen3.screenWidth - 2) - this.bonusIcons[this.blinkPhase].width, 21, 0);
                    } else {
                        this.bonusIcons[this.blinkPhase].paint(graphics, 2, 21, 0);
                    }
                }
                GameScreen3.drawBanner(graphics, false);
                break;
            case 28:
                this.game.level.draw(graphics);
                this.game.spawner.drawBuildings(graphics);
                drawHud(graphics);
                // Each arrow shows while the view can still scroll that way. For a 40-column map
                // with 32-pixel tiles, half the map is 640 pixels, so the left arrow shows while
                // viewX is above -700 and the right arrow while viewX plus the screen width is
                // below 640.
                if (this.game.level.viewX > -((this.game.level.colCount * this.game.level.tileWidth) >> 1) - 60) {
                    drawScrollArrow(graphics, 0);
                }
                if (this.game.level.viewX + GameScreen3.screenWidth < (this.game.level.colCount * this.game.level.tileWidth) >> 1) {
                    drawScrollArrow(graphics, 1);
                }
                if (this.game.level.viewY > -((this.game.level.rowCount * this.game.level.tileHeight) >> 1) - 60) {
                    drawScrollArrow(graphics, 2);
                }
                if (this.game.level.viewY + GameScreen3.screenHeight < (this.game.level.rowCount * this.game.level.tileHeight) >> 1) {
                    drawScrollArrow(graphics, 3);
                }
                this.game.drawSlotIcons(graphics, 12, 10);
                break;
            default:
                break;
        }
        // While the game is over the red border blinks: five nested one-pixel rectangles are drawn
        // on one frame in four, as frameCounter runs 0 to 99.
        if (this.game.gameOver && GameScreen3.mode != 2 && this.frameCounter % 4 == 0) {
            graphics.setColor(255, 0, 0);
            for (int index = 0; index < 5; index++) {
                BaseCanvas.drawBorder(graphics, index, index, GameScreen3.screenWidth - index * 2, GameScreen3.screenHeight - index * 2);
            }
            return;
        }
    }

    // Slides the result panel rows in one after another, then drops the coins into their lanes.
    public void updateLevelResult(int delta) {
        switch (this.resultPhase) {
            case 0:
                // Slide stages work the same way. slideSpeed times delta builds up as fixed-point
                // distance, and once it reaches one pixel the rounded whole pixels are applied and
                // the remainder carries over. At 0.8 per millisecond, a 50 ms frame moves 40
                // pixels. The stage changes on the call after the element reaches its target.
                if (this.panelSlideY > this.panelBox.y) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.panelSlideY -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.panelSlideY <= this.panelBox.y) {
                            this.panelSlideY = (short) this.panelBox.y;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 1;
                this.phaseTimer = 0;
                return;
            case 1:
                if (this.titleSlideY < this.titleBox.y) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.titleSlideY += steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.titleSlideY >= this.titleBox.y) {
                            this.titleSlideY = (short) this.titleBox.y;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 2;
                this.phaseTimer = 0;
                return;
            case 2:
                if (this.rowSlideX0 > this.rowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.rowSlideX0 -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.rowSlideX0 <= this.rowRect.x) {
                            this.rowSlideX0 = (short) this.rowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 3;
                this.phaseCounter = 0;
                return;
            case 3:
                this.phaseCounter += delta;
                // Wait stages count phaseDuration steps: row 0 shows its time after one step and
                // moves on after two (300 ms).
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount0++;
                    if (this.rowWaitCount0 >= 2) {
                        this.resultPhase = 4;
                        this.phaseTimer = 0;
                        return;
                    }
                }
                break;
            case 4:
                if (this.rowSlideX1 > this.rowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.rowSlideX1 -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.rowSlideX1 <= this.rowRect.x) {
                            this.rowSlideX1 = (short) this.rowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 5;
                this.phaseCounter = 0;
                return;
            case 5:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount1++;
                    // A row with no reward restarts its bar animation at step 2 and moves on when
                    // that animation finishes. A row with a reward shows its count, gold icon and
                    // amount over four steps (600 ms).
                    if (this.shieldReward == 0 && this.rowWaitCount1 == 2) {
                        this.rowAnimations[0].setFrame(0);
                    }
                    if (this.shieldReward > 0 && this.rowWaitCount1 >= 4) {
                        this.resultPhase = 6;
                        this.phaseTimer = 0;
                    }
                }
                this.rowAnimations[0].advance(delta);
                if (this.shieldReward == 0 && this.rowAnimations[0].finished) {
                    this.resultPhase = 6;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 6:
                if (this.rowSlideX2 > this.rowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.rowSlideX2 -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.rowSlideX2 <= this.rowRect.x) {
                            this.rowSlideX2 = (short) this.rowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 7;
                this.phaseCounter = 0;
                return;
            case 7:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount2++;
                    if (this.speedReward == 0 && this.rowWaitCount2 == 2) {
                        this.rowAnimations[1].setFrame(0);
                    }
                    if (this.speedReward > 0 && this.rowWaitCount2 >= 4) {
                        this.resultPhase = 8;
                        this.phaseTimer = 0;
                    }
                }
                this.rowAnimations[1].advance(delta);
                if (this.speedReward == 0 && this.rowAnimations[1].finished) {
                    this.resultPhase = 8;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 8:
                if (this.rowSlideX3 > this.rowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.rowSlideX3 -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.rowSlideX3 <= this.rowRect.x) {
                            this.rowSlideX3 = (short) this.rowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 9;
                this.phaseCounter = 0;
                return;
            case 9:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount3++;
                    if (this.rageReward == 0 && this.rowWaitCount3 == 2) {
                        this.rowAnimations[2].setFrame(0);
                    }
                    if (this.rageReward > 0 && this.rowWaitCount3 >= 4) {
                        this.resultPhase = 10;
                        this.phaseTimer = 0;
                    }
                }
                this.rowAnimations[2].advance(delta);
                if (this.rageReward == 0 && this.rowAnimations[2].finished) {
                    this.resultPhase = 10;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 10:
                if (this.rowSlideX4 > this.rowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.rowSlideX4 -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.rowSlideX4 <= this.rowRect.x) {
                            this.rowSlideX4 = (short) this.rowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 11;
                this.phaseCounter = 0;
                return;
            case 11:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount4++;
                    if (this.freezeReward == 0 && this.rowWaitCount4 == 2) {
                        this.rowAnimations[3].setFrame(0);
                    }
                    if (this.freezeReward > 0 && this.rowWaitCount4 >= 4) {
                        this.resultPhase = 12;
                        this.phaseTimer = 0;
                    }
                }
                this.rowAnimations[3].advance(delta);
                if (this.freezeReward == 0 && this.rowAnimations[3].finished) {
                    this.resultPhase = 12;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 12:
                if (this.resultSlideX > this.totalRowRect.x) {
                    this.phaseTimer += this.slideSpeed * delta;
                    if (this.phaseTimer >= FixedMath.one) {
                        int steps = FixedMath.toIntRounded(this.phaseTimer);
                        this.resultSlideX -= steps;
                        this.phaseTimer -= FixedMath.fromInt(steps);
                        if (this.resultSlideX <= this.totalRowRect.x) {
                            this.resultSlideX = (short) this.totalRowRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.resultPhase = 13;
                this.phaseCounter = 0;
                return;
            case 13:
                // Each frame releases one coin from a random lane that still has coins waiting,
                // taking the highest waiting index first, so the coin that lands lowest drops
                // first. Each coin adds goldPerCoin to the shown total.
                if (this.coinsLeft > 0) {
                    int lane;
                    for (lane = Math.abs(MathUtil.sharedRandom.nextInt() % 6); this.stackWaiting[lane] == 0; lane = Math.abs(MathUtil.sharedRandom.nextInt() % 6)) {
                    }
                    this.coinStacks[lane][this.stackWaiting[lane] - 1].visible = true;
                    this.stackWaiting[lane]--;
                    this.coinsLeft--;
                    this.gold += this.goldPerCoin;
                } else {
                    // Once every coin is released, the total snaps to the real money, which makes
                    // up for the rounding in goldPerCoin. For example, 170 money and 19 coins give
                    // 8 per coin, 152 shown, then 170.
                    this.gold = this.game.stats.money;
                }
                for (int lane = 0; lane < 6; lane++) {
                    for (int slot = 0; slot < this.stackSizes[lane]; slot++) {
                        if (this.coinStacks[lane][slot].visible) {
                            int fallSpeed = 3930;
                            int step = FixedMath.toIntRounded(fallSpeed * delta);
                            // A coin stops at its stored landing y. It is then marked hidden,
                            // which stops its movement, and counts as landed. drawLevelResult
                            // still paints it.
                            if (this.coinStacks[lane][slot].transform.y + step >= this.coinStacks[lane][slot].frameIndex) {
                                this.coinStacks[lane][slot].transform.y = this.coinStacks[lane][slot].frameIndex;
                                this.coinStacks[lane][slot].visible = false;
                                this.coinsLanded++;
                            } else {
                                this.coinStacks[lane][slot].transform.y += step;
                            }
                        }
                    }
                }
                // Stage 14 is reached only after every created coin has landed. That enables the
                // exit keys and the soft-key icons.
                if (this.coinsLanded >= this.coinCount) {
                    this.resultPhase = 14;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frees the four reward-row animators and drops the panel rectangles. initLevelResult creates
     * new ones, so it must run before drawLevelResult uses them again.
     */
    public void releaseResultAnimations() {
        if (this.rowAnimations != null) {
            for (int index = 0; index < this.rowAnimations.length; index++) {
                this.rowAnimations[index].release();
                this.rowAnimations[index] = null;
            }
            this.rowAnimations = null;
        }
        this.panelBox = null;
        this.titleBox = null;
        this.totalRowRect = null;
        this.rowRect = null;
    }

    /**
     * Sets up the result panel: lays out the panel, title and rows, pays the surplus rewards into
     * money, builds the falling coins, advances the stage and saves progress. Everything is set
     * before mode 12 starts, so the first frame already has valid positions.
     */
    public void initLevelResult() {
        this.panelBox = new Bounds();
        this.titleBox = new Bounds();
        this.totalRowRect = new Bounds();
        this.rowRect = new Bounds();
        this.phaseDuration = 150;
        this.padding = 4;
        // Slide speed of 0.8 pixels per millisecond in fixed point.
        this.slideSpeed = FixedMath.parseFixed("0.8");
        this.panelBox.width = menu.frameImage.getWidth();
        this.panelBox.height = menu.frameImage.getHeight();
        this.panelBox.x = (GameScreen3.screenWidth - this.panelBox.width) >> 1;
        this.panelBox.y = (GameScreen3.screenHeight - this.panelBox.height) >> 1;
        // The panel starts 20 pixels below the screen and the title 20 pixels above it, and each
        // slides to its resting place.
        this.panelSlideY = (short) (GameScreen3.screenHeight + 20);
        this.titleBox.width = menu.selectedImage.getWidth();
        this.titleBox.height = menu.selectedImage.getHeight();
        this.rowRect.width = menu.itemImage.getWidth();
        this.rowRect.height = menu.itemImage.getHeight();
        this.titleBox.x = (GameScreen3.screenWidth - this.titleBox.width) >> 1;
        this.titleBox.y = this.panelBox.y - (this.titleBox.height >> 1);
        this.titleSlideY = (short) (-20 - this.titleBox.height);
        // Gap between rows: a third plus a seventh of the title height, for example 10 + 4 = 14
        // for a 30-pixel title.
        this.rowSpacing = (this.titleBox.height / 3) + (this.titleBox.height / 7);
        // Rows rest against the panel's right edge, inset by twice the padding.
        this.rowMaxX = ((this.panelBox.x + this.panelBox.width) - (this.padding << 1)) - this.rowRect.width;
        this.rowRect.x = this.rowMaxX;
        this.rowRect.y = this.titleBox.y + this.titleBox.height + (this.rowRect.height >> 1) + (this.rowRect.height / 3);
        this.rowSlideX0 = (short) (GameScreen3.screenWidth + 20);
        this.rowWaitCount0 = 0;
        this.rowSlideX1 = (short) (GameScreen3.screenWidth + 20);
        this.rowWaitCount1 = 0;
        this.rowSlideX2 = (short) (GameScreen3.screenWidth + 20);
        this.rowWaitCount2 = 0;
        this.rowSlideX3 = (short) (GameScreen3.screenWidth + 20);
        this.rowWaitCount3 = 0;
        this.rowSlideX4 = (short) (GameScreen3.screenWidth + 20);
        this.rowWaitCount4 = 0;
        this.resultSlideX = (short) (GameScreen3.screenWidth + 20);
        this.totalRowRect.width = this.rowRect.width;
        this.totalRowRect.height = this.rowRect.height;
        this.totalRowRect.x = ((this.panelBox.x + this.panelBox.width) - this.totalRowRect.width) - (this.padding << 2);
        this.totalRowRect.y = (((this.panelBox.y + this.panelBox.height) - this.padding) - this.rowSpacing) - this.totalRowRect.height;
        this.valueX = this.totalRowRect.x + (this.totalRowRect.width >> 1);
        this.valueY = (this.totalRowRect.y + ((this.totalRowRect.height - GameScreen2.heightA) >> 1)) - 1;
        this.gold = 0;
        this.barX = this.rowRect.x + ((this.rowRect.width - this.spriteSheet.getFrame(6).getWidth(0)) >> 1);
        this.barY = (this.rowRect.height - this.spriteSheet.getFrame(6).getHeight(0)) >> 1;
        this.goldX = this.rowRect.x + ((this.rowRect.width - this.resultIcons[5].width) >> 1);
        this.goldY = (this.rowRect.height - this.resultIcons[5].height) >> 1;
        // A negative goods count is a surplus. The reward is the surplus times 2, 1, 1 or 3 for
        // the four kinds, so goodsLeft0 = -3 pays 6.
        if (this.game.stats.goodsLeft0 < 0) {
            this.shieldReward = -(this.game.stats.goodsLeft0 * 2);
        } else {
            this.shieldReward = 0;
        }
        if (this.game.stats.goodsLeft1 < 0) {
            this.speedReward = -(this.game.stats.goodsLeft1 * 1);
        } else {
            this.speedReward = 0;
        }
        if (this.game.stats.goodsLeft2 < 0) {
            this.rageReward = -(this.game.stats.goodsLeft2 * 1);
        } else {
            this.rageReward = 0;
        }
        if (this.game.stats.goodsLeft3 < 0) {
            this.freezeReward = -(this.game.stats.goodsLeft3 * 3);
        } else {
            this.freezeReward = 0;
        }
        // Rewards are added before the coin split, so the coins count up to the new total.
        this.game.stats.money += this.shieldReward + this.speedReward + this.rageReward + this.freezeReward;
        int totalGold = this.game.stats.money;
        this.coins = null;
        this.coinsLanded = 0;
        short coinW = this.resultIcons[6].width;
        short coinH = this.resultIcons[6].height;
        int laneX = this.panelBox.x + this.padding;
        // Each lane entry holds {coins, x, landing y of the bottom coin, coins stacked so far}.
        // The lanes hold 3, 6, 3, 4, 2 and 1 coins, 19 in all, placed near the panel's lower-left
        // corner.
        int[][] lanes = new int[6][];
        int[] lane0 = new int[4];
        lane0[0] = 3;
        lane0[1] = laneX;
        lane0[2] = (this.totalRowRect.y + this.totalRowRect.height) - coinH;
        lanes[0] = lane0;
        int[] lane1 = new int[4];
        lane1[0] = 6;
        lane1[1] = (laneX + (coinW << 1)) - 4;
        lane1[2] = ((this.totalRowRect.y + this.totalRowRect.height) - coinH) + (coinH >> 1);
        lanes[1] = lane1;
        int[] lane2 = new int[4];
        lane2[0] = 3;
        lane2[1] = (laneX + (coinW * 3)) - 8;
        lane2[2] = ((this.totalRowRect.y + this.totalRowRect.height) - coinH) - (this.padding / 2);
        lanes[2] = lane2;
        int[] lane3 = new int[4];
        lane3[0] = 4;
        lane3[1] = (laneX + coinW) - 2;
        lane3[2] = (this.totalRowRect.y + this.totalRowRect.height) - (coinH << 1);
        lanes[3] = lane3;
        int[] lane4 = new int[4];
        lane4[0] = 2;
        lane4[1] = (laneX + coinW) - 2;
        lane4[2] = (((this.panelBox.y + this.panelBox.height) - coinH) - this.padding) - (coinH >> 1);
        lanes[4] = lane4;
        int[] lane5 = new int[4];
        lane5[0] = 1;
        lane5[1] = (laneX + (coinW << 1)) - 4;
        lane5[2] = ((this.panelBox.y + this.panelBox.height) - coinH) - this.padding;
        lanes[5] = lane5;
        int[][] laneSpec = lanes;
        // Coin stacks from an earlier result are dropped before the new ones are built.
        if (this.coinStacks != null) {
            for (int index = 0; index < this.coinStacks.length; index++) {
                if (this.coinStacks[index] != null) {
                    this.coinStacks[index] = null;
                }
            }
            this.coinStacks = null;
        }
        if (this.coinStacks == null) {
            this.coinStacks = new SpriteSlot[laneSpec.length][];
            for (int index = 0; index < this.coinStacks.length; index++) {
                if (laneSpec[index][0] > 0) {
                    this.coinStacks[index] = new SpriteSlot[laneSpec[index][0]];
                }
            }
        }
        int total = 0;
        for (int lane = 0; lane < laneSpec.length; lane++) {
            total += laneSpec[lane][0];
            this.stackSizes[lane] = laneSpec[lane][0];
            this.stackWaiting[lane] = laneSpec[lane][0];
        }
        // Money per coin, rounded down. Stage 13 adds any remainder at the end.
        this.goldPerCoin = total > 0 ? totalGold / total : 0;
        int coinTotal = total;
        this.coinsLeft = total;
        this.coinCount = total;
        if (total > 0) {
            this.coins = new SpriteSlot[total];
        }
        int laneIndex = 0;
        // Builds the coins lane by lane. Each coin gets the lane x plus 0 to 3 pixels of jitter,
        // lands 6 pixels higher than the coin before it in that lane, and starts hidden above the
        // screen.
        while (total-- > 0) {
            if (laneSpec[laneIndex][0] == 0) {
                laneIndex++;
            }
            this.coins[coinTotal - 1 - total] = new SpriteSlot();
            this.coins[coinTotal - 1 - total].transform.x = laneSpec[laneIndex][1] + Math.abs(MathUtil.sharedRandom.nextInt() % 4);
            this.coins[coinTotal - 1 - total].frameIndex = (short) (laneSpec[laneIndex][2] - laneSpec[laneIndex][3] * 6);
            this.coins[coinTotal - 1 - total].visible = false;
            this.coins[coinTotal - 1 - total].transform.y = -20;
            laneSpec[laneIndex][3]++;
            laneSpec[laneIndex][0]--;
            // The lane's remaining count indexes the coin into its stack from the top slot
            // downward, so the first coin built (the lowest landing) sits at the highest index and
            // is released first.
            this.coinStacks[laneIndex][laneSpec[laneIndex][0]] = this.coins[coinTotal - 1 - total];
        }
        this.rowAnimations = new Animator[4];
        for (int index = 0; index < 4; index++) {
            this.rowAnimations[index] = new Animator(this.spriteSheet, 1, -1);
        }
        this.resultPhase = 0;
        // The stage moves on and is capped at 7, and progress is saved with the new stage before
        // the panel is shown.
        GameScreen3.stageIndex++;
        if (GameScreen3.stageIndex > 7) {
            GameScreen3.stageIndex = 7;
        }
        this.game.stats.score += this.game.stats.levelCounts[4];
        this.game.saveProgress();
        this.game.saveClock();
    }

    /**
     * Draws the result panel according to resultPhase and each row's wait count, so elements
     * appear in the same order updateLevelResult advances them. Rows sit at fixed vertical steps
     * of row height plus rowSpacing, and only their x slides.
     */
    public void drawLevelResult(Graphics graphics) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
        if (this.resultPhase >= 0) {
            graphics.drawImage(menu.frameImage, this.panelBox.x, this.panelSlideY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.resultPhase > 0) {
            graphics.drawImage(menu.selectedImage, this.titleBox.x, this.titleSlideY, Graphics.TOP | Graphics.LEFT);
            GameScreen2.font.drawString(graphics, GameScreen2.strings.get(11), this.titleBox.x + (this.titleBox.width >> 1), this.titleSlideY + ((this.titleBox.height - GameScreen2.heightA) >> 1) - 1, Graphics.TOP | Graphics.HCENTER);
        }
        int rowY = this.rowRect.y;
        int iconX = this.panelBox.x + this.padding;
        int textOffset = (this.rowRect.height - GameScreen2.heightA) >> 1;
        if (this.resultPhase >= 2) {
            graphics.drawImage(menu.itemImage, this.rowSlideX0, rowY, Graphics.TOP | Graphics.LEFT);
            // Each row icon is centred between the panel's padded left edge and the row's resting
            // left edge, but never to the left of the padding.
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.resultIcons[0].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY + (this.rowRect.height >> 1) - (this.resultIcons[0].height >> 1);
            this.resultIcons[0].paint(graphics, iconX, iconY, 0);
        }
        if (this.resultPhase >= 3 && this.rowWaitCount0 > 0) {
            GameScreen2.font.drawString(graphics, this.spacedTimeText, this.rowRect.x + (this.rowRect.width >> 1), rowY + textOffset, Graphics.TOP | Graphics.HCENTER);
        }
        int rowY2 = rowY + (this.rowRect.height + this.rowSpacing);
        if (this.resultPhase >= 4) {
            graphics.drawImage(menu.itemImage, this.rowSlideX1, rowY2, Graphics.TOP | Graphics.LEFT);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.resultIcons[1].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY2 + (this.rowRect.height >> 1) - (this.resultIcons[1].height >> 1);
            this.resultIcons[1].paint(graphics, iconX, iconY, 0);
        }
        if (this.resultPhase >= 5) {
            iconX += this.resultIcons[1].width;
            if (this.rowWaitCount1 > 0) {
                String valueText;
                int valueTextX;
                // With a surplus the row shows delivered over target, where delivered is the
                // target minus the negative remaining count: a target of 5 with goodsLeft0 = -2
                // shows "7 / 5". Without one it shows the target twice.
                if (this.shieldReward > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[0] - this.game.stats.goodsLeft0)).append(" / ").append(this.game.stats.levelCounts[0]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[0])).append(" / ").append(this.game.stats.levelCounts[0]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                GameScreen2.font.drawString(graphics, valueText, valueTextX, rowY2 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.rowWaitCount1 > 1) {
                if (this.shieldReward > 0) {
                    this.resultIcons[5].paint(graphics, this.goldX, rowY2 + this.goldY, 0);
                } else {
                    this.rowAnimations[0].paint(graphics, null, this.barX, rowY2 + this.barY);
                }
            }
            if (this.rowWaitCount1 > 2 && this.shieldReward > 0) {
                String rewardText = new StringBuffer("$").append(this.shieldReward).toString();
                // The reward amount is centred in the part of the row's right half that lies
                // beyond half the gold icon.
                int rewardX = this.rowRect.x + (this.rowRect.width >> 1) + (this.resultIcons[5].width >> 1) + (((this.rowRect.width >> 1) - (this.resultIcons[5].width >> 1)) >> 1);
                GameScreen2.font.drawString(graphics, rewardText, rewardX, rowY2 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int rowY3 = rowY2 + (this.rowRect.height + this.rowSpacing);
        if (this.resultPhase >= 6) {
            graphics.drawImage(menu.itemImage, this.rowSlideX2, rowY3, Graphics.TOP | Graphics.LEFT);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.resultIcons[2].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY3 + (this.rowRect.height >> 1) - (this.resultIcons[2].height >> 1);
            this.resultIcons[2].paint(graphics, iconX, iconY, 0);
        }
        if (this.resultPhase >= 7) {
            iconX += this.resultIcons[2].width;
            if (this.rowWaitCount2 > 0) {
                String valueText;
                int valueTextX;
                if (this.speedReward > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[1] - this.game.stats.goodsLeft1)).append(" / ").append(this.game.stats.levelCounts[1]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[1])).append(" / ").append(this.game.stats.levelCounts[1]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                GameScreen2.font.drawString(graphics, valueText, valueTextX, rowY3 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.rowWaitCount2 > 1) {
                if (this.speedReward > 0) {
                    this.resultIcons[5].paint(graphics, this.goldX, rowY3 + this.goldY, 0);
                } else {
                    this.rowAnimations[1].paint(graphics, null, this.barX, rowY3 + this.barY);
                }
            }
            if (this.rowWaitCount2 > 2 && this.speedReward > 0) {
                String rewardText = new StringBuffer("$").append(this.speedReward).toString();
                int rewardX = this.rowRect.x + (this.rowRect.width >> 1) + (this.resultIcons[5].width >> 1) + (((this.rowRect.width >> 1) - (this.resultIcons[5].width >> 1)) >> 1);
                GameScreen2.font.drawString(graphics, rewardText, rewardX, rowY3 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int rowY4 = rowY3 + (this.rowRect.height + this.rowSpacing);
        if (this.resultPhase >= 8) {
            graphics.drawImage(menu.itemImage, this.rowSlideX3, rowY4, Graphics.TOP | Graphics.LEFT);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.resultIcons[3].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY4 + (this.rowRect.height >> 1) - (this.resultIcons[3].height >> 1);
            this.resultIcons[3].paint(graphics, iconX, iconY, 0);
        }
        if (this.resultPhase >= 9) {
            iconX += this.resultIcons[3].width;
            if (this.rowWaitCount3 > 0) {
                String valueText;
                int valueTextX;
                if (this.rageReward > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[2] - this.game.stats.goodsLeft2)).append(" / ").append(this.game.stats.levelCounts[2]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[2])).append(" / ").append(this.game.stats.levelCounts[2]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                GameScreen2.font.drawString(graphics, valueText, valueTextX, rowY4 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.rowWaitCount3 > 1) {
                if (this.rageReward > 0) {
                    this.resultIcons[5].paint(graphics, this.goldX, rowY4 + this.goldY, 0);
                } else {
                    this.rowAnimations[2].paint(graphics, null, this.barX, rowY4 + this.barY);
                }
            }
            if (this.rowWaitCount3 > 2 && this.rageReward > 0) {
                String rewardText = new StringBuffer("$").append(this.rageReward).toString();
                int rewardX = this.rowRect.x + (this.rowRect.width >> 1) + (this.resultIcons[5].width >> 1) + (((this.rowRect.width >> 1) - (this.resultIcons[5].width >> 1)) >> 1);
                GameScreen2.font.drawString(graphics, rewardText, rewardX, rowY4 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int rowY5 = rowY4 + (this.rowRect.height + this.rowSpacing);
        if (this.resultPhase >= 10) {
            graphics.drawImage(menu.itemImage, this.rowSlideX4, rowY5, Graphics.TOP | Graphics.LEFT);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.resultIcons[4].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY5 + (this.rowRect.height >> 1) - (this.resultIcons[4].height >> 1);
            this.resultIcons[4].paint(graphics, iconX, iconY, 0);
        }
        if (this.resultPhase >= 11) {
            int textStartX = iconX + this.resultIcons[4].width;
            if (this.rowWaitCount4 > 0) {
                String valueText;
                int valueTextX;
                if (this.freezeReward > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[3] - this.game.stats.goodsLeft3)).append(" / ").append(this.game.stats.levelCounts[3]).toString();
                    valueTextX = textStartX + ((this.goldX - textStartX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.levelCounts[3])).append(" / ").append(this.game.stats.levelCounts[3]).toString();
                    valueTextX = textStartX + ((this.barX - textStartX) >> 1);
                }
                GameScreen2.font.drawString(graphics, valueText, valueTextX, rowY5 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.rowWaitCount4 > 1) {
                if (this.freezeReward > 0) {
                    this.resultIcons[5].paint(graphics, this.goldX, rowY5 + this.goldY, 0);
                } else {
                    this.rowAnimations[3].paint(graphics, null, this.barX, rowY5 + this.barY);
                }
            }
            if (this.rowWaitCount4 > 2 && this.freezeReward > 0) {
                String rewardText = new StringBuffer("$").append(this.freezeReward).toString();
                int rewardX = this.rowRect.x + (this.rowRect.width >> 1) + (this.resultIcons[5].width >> 1) + (((this.rowRect.width >> 1) - (this.resultIcons[5].width >> 1)) >> 1);
                GameScreen2.font.drawString(graphics, rewardText, rewardX, rowY5 + textOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (this.resultPhase >= 12) {
            graphics.drawImage(menu.itemImage, this.resultSlideX, this.totalRowRect.y, Graphics.TOP | Graphics.LEFT);
        }
        if (this.resultPhase >= 13) {
            // The running total is drawn from stage 13, when the coins start dropping.
            GameScreen2.font.drawString(graphics, new StringBuffer("$ ").append(this.gold).toString(), this.valueX, this.valueY, Graphics.TOP | Graphics.LEFT);
            if (this.coins != null) {
                for (int index = 0; index < this.coins.length; index++) {
                    this.resultIcons[6].paint(graphics, this.coins[index].transform.x, this.coins[index].transform.y, 0);
                }
            }
        }
        if (this.resultPhase >= 14) {
            this.game.drawSlotIcons(graphics, 5, 11);
        }
    }

    /**
     * Loads each icon set only if it is missing. releaseAllResources nulls them, so a reload
     * brings them back.
     */
    public void loadIconSprites() {
        if (this.bonusIcons == null) {
            this.bonusIcons = SpriteLoader.loadFrames(36864);
        }
        if (this.bannerSprites == null) {
            this.bannerSprites = SpriteLoader.loadFrames(37888);
        }
    }

    /**
     * Buys the first pending goods of the selected building, only when money covers its price. The
     * building's count for that kind is taken off the matching goods counter, which may go below
     * zero; a negative counter is a surplus paid out on the result panel. For example, goodsLeft1
     * = 2 with 3 bought becomes -1.
     */
    public void buyTower() {
        int cost = this.game.spawner.selectedBuilding.pendingPrice();
        int kindIndex = this.game.spawner.selectedBuilding.firstPending();
        if (this.game.stats.money >= cost) {
            this.game.stats.money -= cost;
            switch (kindIndex) {
                case 0:
                    this.game.stats.goodsLeft0 -= this.game.spawner.selectedBuilding.getCount(kindIndex);
                    break;
                case 1:
                    this.game.stats.goodsLeft1 -= this.game.spawner.selectedBuilding.getCount(kindIndex);
                    break;
                case 2:
                    this.game.stats.goodsLeft2 -= this.game.spawner.selectedBuilding.getCount(kindIndex);
                    break;
                case 3:
                    this.game.stats.goodsLeft3 -= this.game.spawner.selectedBuilding.getCount(kindIndex);
                    break;
                default:
                    break;
            }
            this.game.spawner.selectedBuilding.setCount(0, kindIndex);
            // A kind 0 building that still holds goods is moved elsewhere by the spawner. Once
            // empty it goes to state 3, like every other kind.
            if (this.selectedTower.kind == 0) {
                if (this.selectedTower.isEmpty()) {
                    this.game.spawner.selectedBuilding.state = 3;
                } else {
                    this.game.spawner.relocateBuilding(this.selectedTower);
                }
            } else {
                this.game.spawner.selectedBuilding.state = 3;
            }
            GameScreen3.mode = 19;
            GameScreen3.nextMode = GameScreen3.mode;
            this.game.showMessageById(58, GameScreen2.glyphSetB);
        }
    }

    /**
     * Draws the loading bar and decides when loading ends. The share is tickCounter × 4 percent,
     * so the bar is full after 25 frames and loadNextPart's steps 1 to 20 have all run.
     */
    public void drawLoading(Graphics graphics) {
        MenuScreen.drawBackground(graphics);
        this.loadPercent = (byte) ((GameScreen3.tickCounter * 100) / 25);
        if (this.loadPercent >= 100) {
            this.loadPercent = 100;
        }
        graphics.setColor(16777215);
        // The bar width is rounded down to a multiple of 100, so each percent is a whole number of
        // pixels: a 240-wide screen gives a 200-pixel bar at 2 pixels per percent.
        int barWidth = (GameScreen3.screenWidth / 100) * 100;
        int barHeight = 10;
        int barTop = (GameScreen3.screenHeight - barHeight) >> 1;
        int barLeft = (GameScreen3.screenWidth - barWidth) >> 1;
        int borderColor = 2495489;
        int fillColor = 13395456;
        graphics.setColor(fillColor);
        graphics.fillRect(barLeft + 3, barTop + 3, (this.loadPercent * (barWidth / 100)) - 3, 4);
        graphics.setColor(borderColor);
        BaseCanvas.drawBorder(graphics, barLeft, barTop, barWidth, 9);
        BaseCanvas.drawBorder(graphics, barLeft + 1, barTop + 1, barWidth - 2, 7);
        BaseCanvas.drawBorder(graphics, barLeft + 2, barTop + 2, barWidth - 4, 5);
        // The counter only advances while the bar is unfinished, so the final block below runs
        // once the bar reaches 100 and the mode leaves loading.
        if (this.loadPercent < 100) {
            GameScreen3.tickCounter++;
            return;
        }
        // Actors start paused, and the stage's start mode from the config table takes over.
        pauseGuards();
        this.game.hero.pause();
        GameScreen3.mode = GameConfig.levelStartModes[GameScreen3.stageIndex];
        GameScreen3.nextMode = GameScreen3.mode;
        // When a stage starts in the dialog mode, stage 0 runs script 1 with the clock stopped and
        // marks the building hint, and stage 1 runs script 12 with the clock running and marks the
        // steal hint.
        if (GameScreen3.mode == 16) {
            if (GameScreen3.stageIndex == 0) {
                this.clockRunsInDialog = false;
                this.buildingHintPending = true;
                this.dialogScreen.script = 1;
            } else if (GameScreen3.stageIndex == 1) {
                this.stealHintPending = true;
                this.clockRunsInDialog = true;
                this.dialogScreen.script = 12;
            }
            this.dialogScreen.prepare();
            this.dialogScreen.start();
        }
    }

    public void useBonus() {
        // Spends one smoke bomb to undo a game over. Without a game over or a bomb it does
        // nothing.
        if (this.game.gameOver && this.game.stats.smokeBombCount > 0) {
            this.game.stats.smokeBombCount--;
            restartLevel();
        }
    }

    /**
     * Works out whether a chase is on: the hero in states 12 to 15, a game over, or any guard in
     * AI state 2. It tells the spawner only when this changes: state 5 on start, state 1 on stop.
     */
    public void updateChaseState() {
        int active = 0;
        if (this.game.hero.state >= 12 && this.game.hero.state <= 15) {
            active = 1;
        } else if (this.game.gameOver) {
            active = 1;
        } else if (this.guards != null) {
            for (int index = 0; index < this.guards.size(); index++) {
                if (((Unit) this.guards.elementAt(index)).aiState == 2) {
                    active = 1;
                    // In map view a spotting guard always forces the map-view hint (mode 26), with
                    // badges only before the guard hint has been seen. In play the hint (mode 21)
                    // is shown only until it has been seen once.
                    if (GameScreen3.mode == 28) {
                        if (!this.game.guardHintShown) {
                            this.leftBadge = SpriteLoader.getImage(60417);
                            this.rightBadge = SpriteLoader.getImage(60416);
                        }
                        this.game.showMessageById(72, GameScreen2.glyphSetB);
                        GameScreen3.mode = 26;
                        GameScreen3.nextMode = GameScreen3.mode;
                        setItems();
                        break;
                    }
                    if (!this.game.guardHintShown) {
                        this.leftBadge = SpriteLoader.getImage(60417);
                        this.rightBadge = SpriteLoader.getImage(60416);
                        this.game.showMessageById(72, GameScreen2.glyphSetB);
                        GameScreen3.mode = 21;
                        GameScreen3.nextMode = GameScreen3.mode;
                        setItems();
                    }
                    break;
                }
            }
        }
        if (active != 0 && !this.chaseActive) {
            this.game.spawner.setAllStates((byte) 5);
            this.chaseActive = true;
            return;
        }
        if (active == 0 && this.chaseActive) {
            this.game.spawner.setAllStates((byte) 1);
            this.chaseActive = false;
        }
    }

    /**
     * Advances the current mode by delta milliseconds. Mode 4 updates the map, chase state,
     * spawner, blink, hero icons and effects, then checks whether the sales or goods goal is met.
     * Hint modes only advance the shared blink.
     */
    public void updateScreen(int delta) {
        switch (GameScreen3.mode) {
            case 3:
                this.game.level.update(delta);
                break;
            case 4:
                this.game.level.update(delta);
                updateChaseState();
                this.game.spawner.update(delta);
                if (this.game.gameOver) {
                    this.pulseTimer += delta;
                    // The bonus icon blinks by flipping blinkPhase every 100 ms of game over.
                    if (this.pulseTimer >= 100) {
                        this.pulseTimer = 0;
                        if (this.blinkPhase == 1) {
                            this.blinkPhase = 0;
                        } else {
                            this.blinkPhase = 1;
                        }
                    }
                }
                updateHeroInput();
                this.effects.update(delta);
                // The goal check depends on the phase: sales done during sellingPhase, all goods
                // delivered before it.
                if (this.sellingPhase) {
                    checkSalesDone();
                    break;
                }
                checkEndScreen();
                break;
            case 5:
                updateSalesIntro(delta);
                break;
            case 7:
            case 10:
                GameScreen3.updateBlink(delta);
                break;
            case 8:
            case 9:
                // Modes 8 and 9 take the delta straight from the frame clock instead of the
                // parameter.
                this.game.modes.update(GameScreen3.frameClock.getDeltaTime());
                this.effects.update(delta);
                break;
            case 11:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
                GameScreen3.updateBlink(this.frameDelta);
                break;
            case 12:
                updateLevelResult(delta);
                break;
            case 14:
                updateEndScreen(delta);
                break;
            case 15:
                this.shopScreen.update(delta);
                break;
            case 16:
                if (GameScreen3.stageIndex < 7) {
                    this.game.level.update(delta);
                }
                this.dialogScreen.update(delta);
                break;
            case 25:
                updateEnding(delta);
                break;
            case 28:
                // In map view, scrolling stops once no touch area is active and no key is held, so
                // lifting the finger ends the scroll.
                if (SceneManager.selectedIndex == -1 && GameScreen2.keyState == 0 && this.game.level != null) {
                    this.game.level.clearScrollFlags();
                }
                this.game.level.update(delta);
                updateChaseState();
                this.game.spawner.update(delta);
                updateHeroInput();
                break;
            default:
                break;
        }
        // The blink counter only runs during game over and wraps at 100.
        if (this.game.gameOver) {
            this.frameCounter++;
            if (this.frameCounter >= 100) {
                this.frameCounter = 0;
            }
        }
    }

    public void updateHeroInput() {
        // The hero's icons are rebuilt each frame, with icon 1 added while a chase runs.
        this.game.hero.clearIcons();
        if (this.chaseActive) {
            this.game.hero.addIcon(1);
        }
    }

    /**
     * Sets up the sales intro, a progress bar that grows one animation frame at a time, and places
     * the panel text, so updateSalesIntro and drawSalesIntro share one layout.
     */
    public void initSalesIntro() {
        this.progressDone = false;
        this.stepDuration = 150;
        this.stepTimer = 0;
        this.progressStep = 0;
        this.panelRect.width = background.getWidth();
        this.panelRect.height = background.getHeight();
        this.panelRect.x = (GameScreen3.screenWidth - this.panelRect.width) >> 1;
        this.panelRect.y = (GameScreen3.screenHeight - this.panelRect.height) >> 1;
        int frameWidth = this.progressAnimation.getSpriteWidth(0);
        int frameHeight = this.progressAnimation.getSpriteHeight(0);
        this.frameCount = this.progressAnimation.getFrameCount(0);
        int pad = GameConfig.step;
        this.progressAnimX = (GameScreen3.screenWidth - frameWidth) >> 1;
        this.progressAnimY = this.panelRect.y + pad * 2;
        this.progressBarWidth = frameWidth;
        this.progressBarX = (GameScreen3.screenWidth - this.progressBarWidth) >> 1;
        this.progressBarY = this.progressAnimY + frameHeight + (pad >> 1);
        this.progressBarHeight = pad;
        this.progressRect.x = this.progressAnimX;
        this.progressRect.y = this.progressBarY;
        this.progressRect.height = pad;
        // Width added per step so the last frame fills the bar: a 120-pixel frame with 7 frames
        // gives 120 / 6 + 1 = 21, and updateSalesIntro caps the result at the bar width.
        this.stepWidth = frameWidth / (this.frameCount - 1) + 1;
        this.progressRect.width = this.progressStep * this.stepWidth;
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(50), this.panelRect.width - 20);
        GameScreen2.textWrapper.getHeight();
        this.textX = (short) (this.panelRect.x + 10);
        this.textY = (short) (this.panelRect.y + (this.panelRect.height >> 1) + 2);
    }

    /**
     * Moves the bar one frame every stepDuration (150 ms). On reaching the last frame it marks the
     * intro done, starts the selling phase and sets the spawner idle, all in the same step.
     */
    public void updateSalesIntro(int delta) {
        if (!this.progressDone) {
            this.stepTimer += delta;
            if (this.stepTimer >= this.stepDuration) {
                this.stepTimer = 0;
                this.progressStep++;
                // Holding the step at the last frame keeps the drawn frame index inside the
                // animation.
                if (this.progressStep >= this.frameCount) {
                    this.progressStep = this.frameCount - 1;
                    this.progressDone = true;
                    this.sellingPhase = true;
                    this.game.spawner.markIdle();
                }
                this.progressRect.width = this.progressStep * this.stepWidth;
                if (this.progressRect.width >= this.progressBarWidth) {
                    this.progressRect.width = this.progressBarWidth;
                }
            }
        }
    }

    /**
     * Draws the intro panel. While the bar runs it shows the animation frame and the filled bar.
     * Once done it shows the title, text string 50 and a button with string 1, highlighted while
     * fire is held.
     */
    public void drawSalesIntro(Graphics graphics) {
        dimScreen(graphics);
        graphics.drawImage(background, this.panelRect.x, this.panelRect.y, Graphics.TOP | Graphics.LEFT);
        if (!this.progressDone) {
            this.progressAnimation.drawSprite(graphics, false, 0, this.progressStep, this.progressAnimX, this.progressAnimY, 0);
            graphics.setColor(13395456);
            graphics.fillRect(this.progressRect.x, this.progressRect.y, this.progressRect.width, this.progressRect.height);
            GameScreen3.drawBandedRect(graphics, this.progressBarX, this.progressBarY, this.progressBarWidth, this.progressBarHeight, GameConfig.panelColors, GameConfig.secondaryType);
            return;
        }
        if (GameScreen3.stageIndex == 0 && this.dialogScreen.backgroundImage != null) {
            graphics.drawImage(this.dialogScreen.backgroundImage, GameScreen3.screenWidth >> 1, this.panelRect.y + GameConfig.rowHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
        graphics.drawImage(this.titleImage, GameScreen3.screenWidth >> 1, this.panelRect.y + 4, Graphics.TOP | Graphics.HCENTER);
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(50), this.panelRect.width - 20);
        GameScreen2.textWrapper.paint(graphics, this.textX, this.textY, 17);
        int buttonTop = (this.panelRect.y + this.panelRect.height) - menu.item.height - (menu.item.height >> 1);
        int textOffset = ((menu.item.height - GameScreen2.heightA) >> 1) - 1;
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
        graphics.drawImage(menu.itemImage, GameScreen3.screenWidth >> 1, buttonTop, Graphics.TOP | Graphics.HCENTER);
        if (SceneManager.isSelected(21)) {
            graphics.drawImage(menu.selectedImage, GameScreen3.screenWidth >> 1, buttonTop, Graphics.TOP | Graphics.HCENTER);
        }
        GameScreen2.font.drawString(graphics, GameScreen2.strings.get(1), GameScreen3.screenWidth >> 1, buttonTop + textOffset, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Prepares the ending: frame 0, zero timer and the frame count of animation 0. updateEnding
     * sets each frame's real duration.
     */
    public void initEnding() {
        this.stepDuration = 100;
        this.stepTimer = 0;
        this.frameIndex = 0;
        this.frameCount = this.endingAnimation.getFrameCount(0);
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
    }

    public void loadEndingAnimation() {
        // The ending text glyphs and the ending animation are loaded together. groundY places the
        // animation's bottom on the bottom edge of the screen.
        endingGlyphs = SpriteLoader.loadFrames(2049, SpriteLoader.getBytes(2064));
        this.endingAnimation = new SpriteSheet(this.game);
        this.endingAnimation.load(59392, ImageIds.mapBackgroundImageIds, 0);
        this.groundY = (short) (GameScreen3.screenHeight - this.endingAnimation.getSpriteHeight(0));
    }

    /**
     * Frees the ending images, data and glyphs. Mode 25 calls it only once the ending's last frame
     * has been reached.
     */
    public void releaseEndingAnimation() {
        this.endingAnimation.releaseImages();
        this.endingAnimation.releaseData();
        this.endingAnimation = null;
        endingGlyphs = null;
    }

    public void updateEnding(int delta) {
        // Each frame has its own duration, its table entry times 10 ms: frame 0 lasts 500 ms and
        // frame 5 lasts 2000 ms. The table covers frame indexes 0 to 39, so the animation must
        // have at most 40 frames.
        this.stepDuration = (short) ((new int[]{50, 50, 50, 50, 50, 200, 10, 10, 10, 10, 10, 10, 20, 10, 10, 10, 20, 10, 10, 100, 50,
                7, 20, 7, 20, 7, 20, 7, 30, 20, 100, 50, 50, 50, 50, 150, 2, 1, 100, 200})[this.frameIndex] * 10);
        this.stepTimer += delta;
        if (this.stepTimer >= this.stepDuration) {
            this.stepTimer = 0;
            this.frameIndex++;
            // The last frame is held, which lets mode 25 accept the exit key.
            if (this.frameIndex >= this.frameCount) {
                this.frameIndex = (short) ((byte) this.frameCount - 1);
            }
        }
    }

    public void drawEnding(Graphics graphics) {
        this.endingAnimation.drawSprite(graphics, false, 0, this.frameIndex, 0, this.groundY, 0);
        // During frames 21 to 31 string 95 shows on odd frames only, so it blinks with the
        // animation. On the last frame string 96 and the soft-key icons appear. Text goes in the
        // bottom-left corner when mirrored, bottom-right otherwise.
        if (this.frameIndex > 20 && this.frameIndex < 32) {
            if (this.frameIndex % 2 == 1) {
                GameScreen2.font.setGlyphs(endingGlyphs);
                if (GameScreen3.mirroredView) {
                    GameScreen2.font.drawString(graphics, GameScreen2.strings.get(95), 5, GameScreen3.screenHeight - GameScreen2.heightA - 3, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                GameScreen2.font.drawString(graphics, GameScreen2.strings.get(95), GameScreen3.screenWidth - 5, GameScreen3.screenHeight - GameScreen2.heightA - 3, Graphics.TOP | Graphics.RIGHT);
                return;
            }
        } else if (this.frameIndex == this.frameCount - 1) {
            GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
            if (GameScreen3.mirroredView) {
                GameScreen2.font.drawString(graphics, GameScreen2.strings.get(96), 5, GameScreen3.screenHeight - GameScreen2.heightA - 3, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, GameScreen2.strings.get(96), GameScreen3.screenWidth - 5, GameScreen3.screenHeight - GameScreen2.heightA - 3, Graphics.TOP | Graphics.RIGHT);
            }
            this.game.drawSlotIcons(graphics, 5, -1);
        }
    }

    /**
     * Lays out the end-of-goods screen: four result icons with separators, the stage's text
     * (string 47 for stage 0, 48 after) and a button. It also creates the four animators and
     * starts the first.
     */
    public void initEndScreen() {
        this.stepDuration = 100;
        this.stepTimer = 0;
        this.animDone = false;
        this.animStep = 0;
        this.offsetY = -8;
        this.panelRect.width = background.getWidth();
        this.panelRect.height = background.getHeight();
        this.panelRect.x = (GameScreen3.screenWidth - this.panelRect.width) >> 1;
        this.panelRect.y = (GameScreen3.screenHeight - this.panelRect.height) >> 1;
        // Row width is four icons, three separators and six gaps. Icons 30 wide, separators 10
        // wide and 4-pixel gaps give 120 + 30 + 24 = 174, so on a 240-wide screen the row starts
        // at x 33.
        int totalWidth = this.resultIcons[1].width + this.resultIcons[2].width + this.resultIcons[3].width + this.resultIcons[4].width + this.resultIcons[7].width * 3 + this.spacing * 6;
        this.iconRowX = (short) ((GameScreen3.screenWidth - totalWidth) >> 1);
        this.iconRowY = (short) (this.panelRect.y + GameScreen2.heightB);
        this.separatorY = (short) (this.iconRowY + ((this.resultIcons[3].height - this.resultIcons[7].height) >> 1));
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
        if (GameScreen3.stageIndex == 0) {
            GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(47), this.panelRect.width - 20);
        } else {
            GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(48), this.panelRect.width - 20);
        }
        int height = GameScreen2.textWrapper.getHeight();
        this.textX = (short) (this.panelRect.x + 10);
        int rowBottom = (this.panelRect.y + this.panelRect.height) - (menu.item.height << 1);
        int rowTop = this.iconRowY + this.resultIcons[3].height;
        // The text is centred vertically between the bottom of the icon row and a point two item
        // heights above the panel bottom.
        this.textY = (short) (rowTop + ((rowBottom - rowTop - height) >> 1));
        this.animFrames = new Animator[4];
        for (int index = 0; index < 4; index++) {
            this.animFrames[index] = new Animator(this.spriteSheet, 1, -1);
        }
        this.animFrames[this.animStep].setFrame(0);
    }

    /**
     * Plays the four animations one after another. Each must finish, then stepDuration (100 ms)
     * passes before the next starts. After the fourth, animDone is set and animStep stays at 3.
     */
    public void updateEndScreen(int delta) {
        if (!this.animDone) {
            this.animFrames[this.animStep].advance(delta);
            if (this.animFrames[this.animStep].finished) {
                this.stepTimer += delta;
                if (this.stepTimer >= this.stepDuration) {
                    this.stepTimer = 0;
                    this.animStep++;
                    if (this.animStep >= 4) {
                        this.animStep = 3;
                        this.animDone = true;
                        return;
                    }
                    this.animFrames[this.animStep].setFrame(0);
                }
            }
        }
    }

    /**
     * Draws the end-of-goods panel. Each icon whose turn has come shows its animation overlapping
     * the icon's right edge by half plus a third of the frame width. Text and button appear only
     * once animDone is set.
     */
    public void drawEndScreen(Graphics graphics) {
        dimScreen(graphics);
        graphics.drawImage(background, this.panelRect.x, this.panelRect.y, Graphics.TOP | Graphics.LEFT);
        if (this.dialogScreen.backgroundImage != null && GameScreen3.stageIndex == 0) {
            graphics.drawImage(this.dialogScreen.backgroundImage, GameScreen3.screenWidth >> 1, this.panelRect.y + GameConfig.rowHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
        int drawX = this.iconRowX;
        short drawY = this.iconRowY;
        for (int index = 0; index < 4; index++) {
            this.resultIcons[1 + index].paint(graphics, drawX, drawY, 0);
            if (index <= this.animStep) {
                int frameWidth = this.spriteSheet.getFrame(6).getWidth(0);
                int frameX = drawX + this.resultIcons[1 + index].width - ((frameWidth >> 1) + frameWidth / 3);
                int frameY = drawY + this.offsetY;
                this.animFrames[index].paint(graphics, null, frameX, frameY);
            }
            drawX += this.spacing + this.resultIcons[1 + index].width;
            if (index < 3) {
                this.resultIcons[7].paint(graphics, drawX, this.separatorY, 0);
                drawX += this.spacing + this.resultIcons[7].width;
            }
        }
        if (this.animDone) {
            GameScreen2.font.setGlyphs(GameScreen2.glyphSetB);
            if (GameScreen3.stageIndex == 0) {
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(47), this.panelRect.width - 20);
            } else {
                GameScreen2.textWrapper.wrap(GameScreen2.font, GameScreen2.strings.get(48), this.panelRect.width - 20);
            }
            GameScreen2.textWrapper.paint(graphics, this.textX, this.textY, 17);
            int buttonTop = (this.panelRect.y + this.panelRect.height) - (menu.item.height << 1);
            int textOffset = ((menu.item.height - GameScreen2.heightA) >> 1) - 1;
            GameScreen2.font.setGlyphs(GameScreen2.glyphSetA);
            graphics.drawImage(menu.itemImage, GameScreen3.screenWidth >> 1, buttonTop, Graphics.TOP | Graphics.HCENTER);
            if (SceneManager.isSelected(21)) {
                graphics.drawImage(menu.selectedImage, GameScreen3.screenWidth >> 1, buttonTop, Graphics.TOP | Graphics.HCENTER);
            }
            GameScreen2.font.drawString(graphics, GameScreen2.strings.get(49), GameScreen3.screenWidth >> 1, buttonTop + textOffset, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void checkEndScreen() {
        // The goal is met when no goods are left, unless the game is over.
        if (!this.game.gameOver && this.game.stats.hasNoGoodsLeft()) {
            GameScreen3.mode = 14;
            GameScreen3.nextMode = GameScreen3.mode;
            initEndScreen();
            setItems();
        }
    }

    /**
     * Ends the sales phase when no sales are left. Stages 0, 1, 2 and 7 run closing dialogs
     * (scripts 11, 14, 16, 17). Stage 7 first frees the play resources and loads the ending so the
     * dialog draws over it. Other stages show message 92 in mode 11. Sound 4 plays in both cases.
     */
    public void checkSalesDone() {
        if (this.game.stats.salesLeft <= 0) {
            pauseGuards();
            this.game.hero.pause();
            if (GameScreen3.stageIndex >= 0 && GameScreen3.stageIndex <= 2 || GameScreen3.stageIndex == 7) {
                GameScreen3.mode = 16;
                GameScreen3.nextMode = GameScreen3.mode;
                this.clockRunsInDialog = false;
                if (GameScreen3.stageIndex == 0) {
                    this.dialogScreen.script = 11;
                } else if (GameScreen3.stageIndex == 1) {
                    this.dialogScreen.script = 14;
                } else if (GameScreen3.stageIndex == 2) {
                    this.dialogScreen.script = 16;
                } else if (GameScreen3.stageIndex == 7) {
                    releasePlayResources();
                    loadEndingAnimation();
                    this.dialogScreen.script = 17;
                }
                this.dialogScreen.start();
                this.app.playSound((byte) 4);
                return;
            }
            this.game.showMessageById(92, GameScreen2.glyphSetB);
            GameScreen3.mode = 11;
            GameScreen3.nextMode = GameScreen3.mode;
            this.app.playSound((byte) 4);
            setItems();
        }
    }

    /**
     * Adds delta to the play time and rewrites hours, minutes and seconds on stats. paintFrame
     * keeps delta below 1000, so one carry per call keeps elapsedMillis under 1000. 3725 seconds
     * gives 1 h 2 m 5 s.
     */
    public void updateClock(int delta) {
        this.elapsedMillis += delta;
        if (this.elapsedMillis >= 1000L) {
            this.elapsedSeconds += 1L;
            this.elapsedMillis -= 1000L;
        }
        long totalSeconds = this.elapsedSeconds;
        this.game.stats.playHours = (int) (totalSeconds / 3600L);
        long rest = totalSeconds % 3600L;
        this.game.stats.playMinutes = (int) (rest / 60L);
        this.game.stats.playSeconds = (int) (rest % 60L);
    }

    /**
     * Entry point for each frame. Mode 1 runs one loading step and draws the bar. The pause menu
     * only advances the blink. Every other mode advances the clock and state by the frame delta,
     * then paints.
     */
    public void paintFrame(Graphics graphics) {
        if (GameScreen3.mode != 1) {
            GameScreen3.frameClock.tick();
            this.frameDelta = 0;
            if (GameScreen3.mode != 2) {
                this.frameDelta = GameScreen3.frameClock.getDeltaTime();
                // A delta of a second or more, as after a pause or a slow load, is dropped and the
                // clock reset, so nothing jumps.
                if (this.frameDelta >= 1000) {
                    GameScreen3.frameClock.reset();
                    this.frameDelta = 0;
                }
                // The play clock stops in the shop (15), on the game-over offer (6), and in
                // dialogs unless clockRunsInDialog is set.
                if ((GameScreen3.mode != 16 || GameScreen3.mode == 16 && this.clockRunsInDialog) && GameScreen3.mode != 15 && GameScreen3.mode != 6) {
                    updateClock(this.frameDelta);
                }
                updateScreen(this.frameDelta);
            } else {
                GameScreen3.updateBlink(GameScreen3.frameClock.getDeltaTime());
            }
            paintScreen(graphics);
        } else {
            loadNextPart();
            drawLoading(graphics);
        }
    }

    /**
     * Loads the popup images and the number glyphs only once. Release methods null them and load
     * step 5 brings them back.
     */
    public void loadTowerMenuImages() {
        if (this.tileImage == null) {
            this.tileImage = SpriteLoader.getImage(8192);
        }
        if (this.tileMarkerImage == null) {
            this.tileMarkerImage = SpriteLoader.getImage(8193);
        }
        if (this.numberImages == null) {
            this.numberImages = SpriteLoader.loadFrames(19456);
        }
    }

    /**
     * Prepares the building popup for selectedTower: the tile count, the price icon (by kind 2 or
     * by the first pending goods kind), the starting highlight, and the same tile positions
     * drawTowerMenu computes. setItems can then place the touch areas before the popup is first
     * drawn.
     */
    public void openTowerMenu() {
        this.towerMenuIndex = 0;
        if (this.selectedTower.kind != 2 && this.selectedTower.kind != 3) {
            this.towerMenuCount = 2;
        } else {
            this.towerMenuCount = 1;
        }
        if (this.selectedTower.kind == 2) {
            this.priceImage = SpriteLoader.getImage(34820);
        } else {
            switch (this.selectedTower.firstPending()) {
                case 0:
                    this.priceImage = SpriteLoader.getImage(9216);
                    break;
                case 1:
                    this.priceImage = SpriteLoader.getImage(9217);
                    break;
                case 2:
                    this.priceImage = SpriteLoader.getImage(9219);
                    break;
                case 3:
                    this.priceImage = SpriteLoader.getImage(9218);
                    break;
                default:
                    break;
            }
        }
        // When the buy tile cannot be paid for, the highlight starts on the second tile.
        if (this.towerMenuCount == 2 && this.game.spawner.selectedBuilding.pendingPrice() > this.game.stats.money) {
            this.towerMenuIndex = 1;
        }
        int width = menu.frameImage.getWidth();
        int height = menu.frameImage.getHeight();
        int left = (GameScreen3.screenWidth - width) >> 1;
        int top = (GameScreen3.screenHeight - height) >> 1;
        int tileW = this.tileImage.getWidth();
        int tileH = this.tileImage.getHeight();
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        if (this.selectedTower.kind == 3) {
            this.tileY = (top + height) - (tileH << 1);
            this.tileX = left + ((width - tileW) >> 1);
        } else if (this.selectedTower.kind == 2) {
            this.tileY = (top + height) - (tileH << 1);
            this.tileX = left + ((width - tileW) >> 1);
        } else if (this.selectedTower.kind == 0) {
            int gap = tileH / 3;
            int colX = left + ((width - tileW) >> 1);
            int rowY = (top + height) - ((tileH << 1) + (tileH >> 1) + gap);
            for (int index = 0; index < this.towerMenuCount; index++) {
                if (index == 0) {
                    this.tileX = colX;
                    this.tileY = rowY;
                } else if (index == 1) {
                    this.secondTileX = colX;
                    this.secondTileY = rowY;
                }
                rowY += gap + tileH;
            }
        }
        setItems();
    }

    /**
     * Splits the map into four quadrants around its middle row and column. For each quadrant it
     * collects the cells with parameter bit 1, then restarts each collected cell's effect. With 20
     * rows and 30 columns the four setBounds calls get (0,0,10,15), (0,16,10,29), (11,0,19,15) and
     * (11,16,19,29).
     */
    public void buildRegions() {
        this.game.regions = new ActorSet[4];
        for (int index = 0; index < this.game.regions.length; index++) {
            this.game.regions[index] = new ActorSet();
        }
        int halfRows = this.game.level.rowCount / 2;
        int halfCols = this.game.level.colCount / 2;
        this.game.regions[0].setBounds(0, 0, halfRows, halfCols);
        this.game.regions[1].setBounds(0, halfCols + 1, halfRows, this.game.level.colCount - 1);
        this.game.regions[2].setBounds(halfRows + 1, 0, this.game.level.rowCount - 1, halfCols);
        this.game.regions[3].setBounds(halfRows + 1, halfCols + 1, this.game.level.rowCount - 1, this.game.level.colCount - 1);
        Vector cells = new Vector<>();
        for (int regionIndex = 0; regionIndex < this.game.regions.length; regionIndex++) {
            // Walks the range from left to right in the outer loop as rows and from top to bottom
            // as columns, indexing cells as row × colCount + column.
            for (int row = this.game.regions[regionIndex].left; row <= this.game.regions[regionIndex].right; row++) {
                for (int col = this.game.regions[regionIndex].top; col <= this.game.regions[regionIndex].bottom; col++) {
                    Rig cell = this.game.level.cells[row * this.game.level.colCount + col];
                    if ((cell.getParamBits() & 1) > 0) {
                        cells.addElement(cell);
                    }
                }
            }
            this.game.regions[regionIndex].collectIds(cells);
            // The scratch list is emptied so each region only gets its own cells.
            cells.removeAllElements();
        }
        for (int regionIndex = 0; regionIndex < this.game.regions.length; regionIndex++) {
            for (int idIndex = 0; idIndex < this.game.regions[regionIndex].ids.length; idIndex++) {
                // Any exception from a cell lookup or its effect is ignored, so one cell does not
                // stop the restarts for the rest.
                try {
                    this.game.level.getCell(this.game.regions[regionIndex].ids[idIndex]).getEffect().restart();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Opens whatever the spawner has selected, unless the game is over or no spawner exists. Kinds
     * 0 and 3 open the buy popup, kind 1 opens the puzzle mode (after a one-time hint dialog), and
     * kind 2 opens the sell popup.
     */
    public void openSelectedTower() {
        if (this.game.spawner != null && !this.game.gameOver) {
            this.selectedTower = null;
            int selectedIndex = this.game.spawner.selectedIndex;
            // A negative spawner index means nothing is selected, and the press does nothing.
            if (selectedIndex >= 0) {
                this.game.spawner.selectBuilding(selectedIndex);
                this.selectedTower = this.game.spawner.getSelectedBuilding();
                switch (this.selectedTower.kind) {
                    case 0:
                    case 3:
                        this.app.playSound((byte) 2);
                        GameScreen3.mode = 7;
                        openTowerMenu();
                        return;
                    case 1:
                        if (this.puzzleHintPending) {
                            pauseGuards();
                            this.game.hero.pause();
                            this.puzzleHintPending = false;
                            GameScreen3.mode = 16;
                            GameScreen3.nextMode = GameScreen3.mode;
                            this.clockRunsInDialog = true;
                            this.dialogScreen.script = 15;
                            this.dialogScreen.prepare();
                            this.dialogScreen.start();
                            return;
                        }
                        GameScreen3.mode = 9;
                        GameScreen3.nextMode = GameScreen3.mode;
                        this.game.modes.switchMode(this.selectedTower, 1);
                        return;
                    case 2:
                        GameScreen3.mode = 10;
                        openTowerMenu();
                        this.app.playSound((byte) 2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws a two-tone box. box holds the x offset, y offset, width and height, and the inner fill
     * leaves a one-pixel border of the first colour.
     */
    public void drawBox(Graphics graphics, int x, int y, byte[] box) {
        graphics.setColor(GameConfig.labelColors[0]);
        graphics.fillRect(x + box[0], y + box[1], box[2], box[3]);
        graphics.setColor(GameConfig.labelColors[1]);
        graphics.fillRect(x + box[0] + 1, y + box[1] + 1, box[2] - 2, box[3] - 2);
    }

    /**
     * Draws the top bar, 21 pixels tall with a one-pixel line at y 20. Before sales it shows four
     * goods counters 32 pixels apart. During sales it shows the sales counter. Money sits at x 128
     * and the play time is near the right edge.
     */
    public void drawHud(Graphics graphics) {
        GameScreen2.font.setGlyphs(GameScreen2.glyphSetC);
        int digitX = this.hudIcons[0].getX(0);
        int digitY = this.hudIcons[0].getY(0);
        graphics.setColor(GameConfig.menuColors[0]);
        graphics.fillRect(0, 0, GameScreen3.screenWidth, 21);
        graphics.setColor(GameConfig.menuColors[1]);
        graphics.fillRect(0, 20, GameScreen3.screenWidth, 1);
        if (!this.sellingPhase) {
            drawBox(graphics, 0, 0, GameConfig.leftIconRect);
            this.hudIcons[2].paint(graphics, 0, 0, 0);
            // A counter is shown as two digits. A negative value shows its size plus the surplus
            // marker (-4 shows "04" with hudIcons[1]), and zero shows the hudIcons[0] glyph
            // instead of digits.
            if (this.game.stats.goodsLeft0 <= -10) {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(-this.game.stats.goodsLeft0).toString(), 0 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft0 < 0) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(-this.game.stats.goodsLeft0).toString(), 0 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft0 == 0) {
                this.hudIcons[0].paint(graphics, 0, 0, 0);
            } else if (this.game.stats.goodsLeft0 < 10) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(this.game.stats.goodsLeft0).toString(), 0 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.goodsLeft0).toString(), 0 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.game.stats.goodsLeft0 < 0) {
                this.hudIcons[1].paint(graphics, 0, 0, 0);
            }
            drawBox(graphics, 32, 0, GameConfig.leftIconRect);
            this.hudIcons[3].paint(graphics, 0, 0, 0);
            if (this.game.stats.goodsLeft1 <= -10) {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(-this.game.stats.goodsLeft1).toString(), 32 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft1 < 0) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(-this.game.stats.goodsLeft1).toString(), 32 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft1 == 0) {
                this.hudIcons[0].paint(graphics, 32, 0, 0);
            } else if (this.game.stats.goodsLeft1 < 10) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(this.game.stats.goodsLeft1).toString(), 32 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.goodsLeft1).toString(), 32 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.game.stats.goodsLeft1 < 0) {
                this.hudIcons[1].paint(graphics, 32, 0, 0);
            }
            drawBox(graphics, 64, 0, GameConfig.leftIconRect);
            this.hudIcons[4].paint(graphics, 0, 0, 0);
            if (this.game.stats.goodsLeft2 <= -10) {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(-this.game.stats.goodsLeft2).toString(), 64 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft2 < 0) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(-this.game.stats.goodsLeft2).toString(), 64 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft2 == 0) {
                this.hudIcons[0].paint(graphics, 64, 0, 0);
            } else if (this.game.stats.goodsLeft2 < 10) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(this.game.stats.goodsLeft2).toString(), 64 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.goodsLeft2).toString(), 64 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.game.stats.goodsLeft2 < 0) {
                this.hudIcons[1].paint(graphics, 64, 0, 0);
            }
            drawBox(graphics, 96, 0, GameConfig.leftIconRect);
            this.hudIcons[5].paint(graphics, 0, 0, 0);
            if (this.game.stats.goodsLeft3 <= -10) {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(-this.game.stats.goodsLeft3).toString(), 96 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft3 < 0) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(-this.game.stats.goodsLeft3).toString(), 96 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else if (this.game.stats.goodsLeft3 == 0) {
                this.hudIcons[0].paint(graphics, 96, 0, 0);
            } else if (this.game.stats.goodsLeft3 < 10) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(this.game.stats.goodsLeft3).toString(), 96 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.goodsLeft3).toString(), 96 + digitX, digitY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.game.stats.goodsLeft3 < 0) {
                this.hudIcons[1].paint(graphics, 96, 0, 0);
            }
        } else {
            drawBox(graphics, (this.hudIcons[7].width >> 1) + (this.hudIcons[7].width >> 2), 0, GameConfig.leftLabelRect);
            this.hudIcons[7].paint(graphics, 0, 0, 0);
            digitY = this.hudIcons[0].getY(0);
            // Sales left use the same form: the zero glyph at 0 or below, otherwise padded to two
            // digits.
            if (this.game.stats.salesLeft <= 0) {
                this.hudIcons[0].paint(graphics, 54, 0, 0);
            } else if (this.game.stats.salesLeft < 10) {
                GameScreen2.font.drawString(graphics, new StringBuffer("0").append(this.game.stats.salesLeft).toString(), 54, digitY, Graphics.TOP | Graphics.LEFT);
            } else {
                GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.salesLeft).toString(), 54, digitY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The highlight lasts one frame, since the flag is cleared right after drawing it.
        if (GameScreen3.scoreHighlight) {
            GameScreen3.drawBandedRect(graphics, 128 + GameConfig.leftLabelRect[0], 0 + GameConfig.leftLabelRect[1], GameConfig.leftLabelRect[2], GameConfig.leftLabelRect[3], GameConfig.highlightColors, GameConfig.secondaryType);
            GameScreen3.scoreHighlight = false;
        } else {
            GameScreen3.drawBandedRect(graphics, 128 + GameConfig.leftLabelRect[0], 0 + GameConfig.leftLabelRect[1], GameConfig.leftLabelRect[2], GameConfig.leftLabelRect[3], GameConfig.labelColors, GameConfig.primaryType);
        }
        this.hudIcons[6].paint(graphics, 0, 0, 0);
        GameScreen2.font.drawString(graphics, new StringBuffer().append(this.game.stats.money).toString(), 128 + digitX + 1, digitY, Graphics.TOP | Graphics.LEFT);
        int timeX = GameScreen3.screenWidth - 58;
        drawBox(graphics, timeX, 0, GameConfig.centerLabelRect);
        drawTime(graphics, timeX + 1, digitY);
    }

    public void sendGuardsToHero() {
        // Each guard is sent toward the hero's current cell in AI state 5.
        for (int index = 0; index < this.guards.size(); index++) {
            Unit guard = (Unit) this.guards.elementAt(index);
            guard.setGoalCell(this.game.hero.getRig());
            guard.aiState = 5;
        }
    }

    /**
     * Undoes a game over: each guard loses its goal and goes to AI state 8, the game-over flag
     * clears, and the selected building goes back to state 1 and is moved by the spawner. Requires
     * selectedTower to be set.
     */
    public void restartLevel() {
        for (int index = 0; index < this.guards.size(); index++) {
            Unit guard = (Unit) this.guards.elementAt(index);
            guard.setGoalCell((Rig) null);
            guard.aiState = 8;
        }
        this.game.gameOver = false;
        this.selectedTower.state = 1;
        this.game.spawner.relocateBuilding(this.selectedTower);
        this.app.stopSounds();
    }

    public void makeGuardsChase() {
        // Puts every guard into AI state 9.
        for (int index = 0; index < this.guards.size(); index++) {
            ((Unit) this.guards.elementAt(index)).aiState = 9;
        }
    }

    /**
     * Draws an arrow on one screen edge (0 left, 1 right, 2 top, 3 bottom) as nine lines of
     * lengths 1, 3 and so on up to 17, centred on the edge's middle, so the point faces outward.
     * The arrow takes a highlight colour while scrolling that way.
     */
    public void drawScrollArrow(Graphics graphics, int side) {
        graphics.setColor(255, 255, 255);
        switch (side) {
            case 0: {
                if (this.game.level.scrollLeft) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int x = 0;
                int y = (GameScreen3.screenHeight - 1) >> 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, 1, length);
                    length += 2;
                    y = (GameScreen3.screenHeight - length) >> 1;
                    x++;
                }
                return;
            }
            case 1: {
                if (this.game.level.scrollRight) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int x = GameScreen3.screenWidth - 1;
                int y = (GameScreen3.screenHeight - 1) >> 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, 1, length);
                    length += 2;
                    y = (GameScreen3.screenHeight - length) >> 1;
                    x--;
                }
                break;
            }
            case 2: {
                if (this.game.level.scrollUp) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int x = (GameScreen3.screenWidth - 1) >> 1;
                // The top arrow starts at y 23, just under the HUD bar.
                int y = 23;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, length, 1);
                    length += 2;
                    x = (GameScreen3.screenWidth - length) >> 1;
                    y++;
                }
                return;
            }
            case 3: {
                if (this.game.level.scrollDown) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int x = (GameScreen3.screenWidth - 1) >> 1;
                int y = GameScreen3.screenHeight - 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, length, 1);
                    length += 2;
                    x = (GameScreen3.screenWidth - length) >> 1;
                    y--;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Gives a cell an animated overlay from its parameter bits. Bits 2, 4, 16 and 64 are checked
     * in that order and only the first match counts. Each new cursor starts at animation 0, frame
     * 0.
     */
    public void assignCellAnimator(Rig cell) {
        if (cell.hasParamBit(2)) {
            cell.getPart(2).overlay = new FrameCursor(this.tileOverlayA);
            cell.getPart(2).overlay.setAnimation(0);
            cell.getPart(2).overlay.setFrame(0);
            return;
        }
        if (cell.hasParamBit(4)) {
            cell.getPart(2).overlay = new FrameCursor(this.tileOverlayB);
            cell.getPart(2).overlay.setAnimation(0);
            cell.getPart(2).overlay.setFrame(0);
            return;
        }
        if (cell.hasParamBit(16)) {
            cell.getPart(2).overlay = new FrameCursor(this.tileOverlayC);
            cell.getPart(2).overlay.setAnimation(0);
            cell.getPart(2).overlay.setFrame(0);
            return;
        }
        if (cell.hasParamBit(64)) {
            cell.getPart(2).overlay = new FrameCursor(this.tileOverlayD);
            cell.getPart(2).overlay.setAnimation(0);
            cell.getPart(2).overlay.setFrame(0);
        }
    }

    public static void dimScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        // Covers the whole screen with black at alpha 150, so popups stand out from the play view.
        GameScreen2.instance.fillTranslucent(graphics, 0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 150);
    }

    /**
     * Draws the direction pad and fire button, then the pressed-state image over each held
     * direction's quadrant and over the fire button while its touch area is active.
     */
    public void drawControls(Graphics graphics) {
        GameScreen3.bigIcons[0].paint(graphics, this.padX, this.padY, 0);
        GameScreen3.bigIcons[5].paint(graphics, this.fireButtonX, this.fireButtonY, 0);
        if (this.game.hero.upPressed) {
            GameScreen3.bigIcons[1].paint(graphics, this.padX, this.padY, 0);
        }
        if (this.game.hero.rightPressed) {
            GameScreen3.bigIcons[2].paint(graphics, this.padX + GameScreen3.bigIcons[1].width, this.padY, 0);
        }
        if (this.game.hero.leftPressed) {
            GameScreen3.bigIcons[3].paint(graphics, this.padX, this.padY + GameScreen3.bigIcons[1].height, 0);
        }
        if (this.game.hero.downPressed) {
            GameScreen3.bigIcons[4].paint(graphics, this.padX + GameScreen3.bigIcons[3].width, this.padY + GameScreen3.bigIcons[2].height, 0);
        }
        if (SceneManager.isSelected(21)) {
            GameScreen3.bigIcons[6].paint(graphics, this.fireButtonX, this.fireButtonY, 0);
        }
    }

    /**
     * Rebuilds the touch areas for the current mode and page. Each area maps a screen rectangle to
     * a key id that onPress, onDrag and onRelease handle. Every handler that changes the mode
     * calls this afterward.
     */
    public void setItems() {
        switch (GameScreen3.mode) {
            case 1:
                clearItems();
                return;
            case 2:
                switch (this.menuPage) {
                    case 0:
                        clearItems();
                        this.config.itemCapacity = menu.pages[this.menuPage].entryCount;
                        for (int index = 0; index < this.config.itemCapacity; index++) {
                            // One full-width bar per root-menu row, at the menu's row positions,
                            // each sending fire (21). onPress uses the touched index as the
                            // selection.
                            setItem(index, (GameScreen3.screenWidth - GameConfig.barRect[2]) >> 1, menu.itemPoints[index].y, GameConfig.barRect[2], GameConfig.barRect[3], 21);
                        }
                        Scene.itemCount = this.config.itemCapacity;
                        return;
                    case 1:
                    case 3:
                        this.config.itemCapacity = 2;
                        clearItems();
                        addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                        addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                        return;
                    case 2:
                        this.config.itemCapacity = 3;
                        clearItems();
                        // The text page gets an up-scroll strip near the top, a down-scroll strip
                        // at the bottom and the back soft key.
                        addItem(menu.viewport.x, (menu.viewport.y + (menu.item.height << 1)) - (menu.item.height >> 1), menu.viewport.width, menu.item.height, 1);
                        addItem(menu.viewport.x, (menu.viewport.y + menu.viewport.height) - menu.item.height, menu.viewport.width, menu.item.height, 6);
                        addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                        break;
                    default:
                        break;
                }
                return;
            case 4: {
                // Capacity matches the number of areas: 7 in play, plus 3 when cheatEnabled adds
                // its key areas.
                if (WavesMIDlet.cheatEnabled) {
                    this.config.itemCapacity = 10;
                    clearItems();
                    addItem((GameScreen3.screenWidth - 60) >> 1, 0, 60, 60, 16);
                    addItem(0, (GameScreen3.screenHeight - 60) >> 1, 60, 60, 17);
                    addItem(GameScreen3.screenWidth - 60, (GameScreen3.screenHeight - 60) >> 1, 60, 60, 19);
                } else {
                    this.config.itemCapacity = 7;
                    clearItems();
                }
                int centerX = this.padX + (GameScreen3.bigIcons[0].width >> 1);
                int centerY = this.padY + (GameScreen3.bigIcons[0].height >> 1);
                // Four 54-pixel squares around the pad centre send up (1), right (5), left (2) and
                // down (6), the same ids as the hardware keys.
                addItem(centerX - 54, centerY - 54, 54, 54, 1);
                addItem(centerX, centerY - 54, 54, 54, 5);
                addItem(centerX - 54, centerY, 54, 54, 2);
                addItem(centerX, centerY, 54, 54, 6);
                // The fire area is a 74-pixel square whose corner is 37 pixels left of and above
                // the button centre, so it is centred on the button.
                addItem(this.fireButtonX + (GameScreen3.bigIcons[5].width >> 1) - 27 - 10, this.fireButtonY + (GameScreen3.bigIcons[5].height >> 1) - 27 - 10, 74, 74, 21);
                addItem(GameScreen2.rightSoftKeyArea.x, 21, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 27);
                // During game over with a smoke bomb left, key 29 uses a 48-pixel square on the
                // bonus icon's side. Otherwise it uses the left soft-key area.
                if (this.game.gameOver && this.game.stats.smokeBombCount > 0) {
                    if (GameScreen3.mirroredView) {
                        addItem(GameScreen3.screenWidth - 48, 21, 48, 48, 29);
                        return;
                    }
                    addItem(GameScreen2.leftSoftKeyArea.x, 21, 48, 48, 29);
                    return;
                }
                addItem(GameScreen2.leftSoftKeyArea.x, 21, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                return;
            }
            case 5: {
                clearItems();
                this.config.itemCapacity = 1;
                int buttonTop = (this.panelRect.y + this.panelRect.height) - menu.item.height - (menu.item.height >> 1);
                addItem(((GameScreen3.screenWidth - menu.item.width) >> 1) - 10, buttonTop, menu.item.width + 20, menu.item.height + 20, 21);
                return;
            }
            case 6:
            case 12:
                clearItems();
                this.config.itemCapacity = 2;
                addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);
                addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                return;
            case 7:
            case 10:
                clearItems();
                // One area per popup tile plus cancel. Both tiles send fire (21), and onPress
                // tells them apart by the touched index.
                this.config.itemCapacity = 1 + this.towerMenuCount;
                if (this.towerMenuCount == 1) {
                    addItem(this.tileX - 10, this.tileY, this.tileWidth + 20, this.tileHeight + 20, 21);
                } else {
                    addItem(this.tileX - 10, this.tileY - 15, this.tileWidth + 20, this.tileHeight + 15, 21);
                    addItem(this.secondTileX - 10, this.secondTileY, this.tileWidth + 20, this.tileHeight + 15, 21);
                }
                addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                return;
            case 8:
            case 9:
                this.game.modes.setTouchAreas();
                break;
            case 11:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 26:
            case 27:
                this.config.itemCapacity = 1;
                clearItems();
                // Hint screens use one full-screen area sending key 8, so a tap anywhere dismisses
                // them.
                addItem(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight, 8);
                return;
            case 14: {
                clearItems();
                this.config.itemCapacity = 1;
                int rowY = (this.panelRect.y + this.panelRect.height) - (menu.item.height << 1);
                addItem(((GameScreen3.screenWidth - menu.item.width) >> 1) - 10, rowY, menu.item.width + 20, menu.item.height + 20, 21);
                return;
            }
            case 16:
                this.dialogScreen.setItems();
                return;
            case 25:
                this.config.itemCapacity = 1;
                clearItems();
                addItem(GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 27);
                return;
            case 28:
                this.config.itemCapacity = 6;
                clearItems();
                // Map view gets 60-pixel areas on the middle of each edge for scrolling, matching
                // where drawScrollArrow draws, plus both soft keys.
                addItem((GameScreen3.screenWidth - 60) >> 1, 0, 60, 60, 1);
                addItem(GameScreen3.screenWidth - 60, (GameScreen3.screenHeight - 60) >> 1, 60, 60, 5);
                addItem(0, (GameScreen3.screenHeight - 60) >> 1, 60, 60, 2);
                addItem((GameScreen3.screenWidth - 60) >> 1, GameScreen3.screenHeight - 60, 60, 60, 6);
                addItem(GameScreen2.rightSoftKeyArea.x, 21, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 27);
                addItem(GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y, GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 29);
                return;
            default:
                break;
        }
    }
}
