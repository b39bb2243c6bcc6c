package unnamed;

import Main.WavesMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements GameListener {
    public boolean paused;
    AppCore app;
    GameCanvas game;
    byte loadPercent;
    public static MenuController menu;
    byte selectedSlot;
    byte previousSlot;
    public static byte menuIndex;
    Image leftArrowImage;
    Image rightArrowImage;
    Image priceImage;
    byte towerMenuIndex;
    byte towerMenuCount;
    public Sprite[] hudIcons;
    Inventory selectedTower;
    long elapsedSeconds;
    long elapsedMillis;
    String hourText = "";
    String minuteText = "";
    String secondText = "";
    String timeText = "";
    public static Image background;
    Sprite[] numberImages;
    public Vector menuItems;
    public boolean wavesFinished;
    public int frameCounter;
    public boolean waveActive;
    Rect panelRect = new Rect();
    byte spacing = 4;
    short bannerX;
    short bannerY;
    short bannerY2;
    short animStep;
    short stepDuration;
    short stepTimer;
    short offsetY;
    boolean animDone;
    AnimatedSprite[] animFrames;
    short textX;
    short textY;
    TileMap mapView;
    Image titleImage;
    Image leftBadge;
    Image rightBadge;
    public Sprite[] bannerSprites;
    public Sprite[] iconSprites;
    MessageBox dialogScreen;
    public boolean levelOneWon;
    public boolean dialogOpen;
    public boolean levelTwoWon;
    public boolean routeDone;
    TileMap mapBackground;
    public short groundY;
    public short frameIndex = 0;
    public boolean dirtyFlag;
    public boolean pendingReset;
    public EffectList effects;
    public static Sprite[] fontIcons;
    RecordList levelRecords;
    Image victoryImage;
    public Menu spriteSheet;
    public Sprite[] spriteSheetFrames;
    Menu enemyAnimA;
    Sprite[] enemyAnimAFrames;
    Menu enemyAnimB;
    Sprite[] enemyAnimBFrames;
    Menu enemyAnimC;
    Sprite[] enemyAnimCFrames;
    Menu enemyAnimD;
    Sprite[] enemyAnimDFrames;
    TutorialScreen tutorialScreen;
    public byte lastScreen;
    byte levelPhase;
    int phaseTimer;
    int phaseCounter;
    int phaseDuration;
    short panelSlideY;
    int enemySpeed;
    short titleSlideY;
    short rowSlideX0;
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
    public Sprite[] enemySprites;
    Rect panelBox = new Rect();
    Rect titleBox = new Rect();
    Rect towerPanelRect = new Rect();
    Rect enemyPath = new Rect();
    int rowSpacing;
    int padding;
    int rowMaxX;
    String spacedTimeText;
    int penaltyA;
    int penaltyB;
    int penaltyC;
    int penaltyD;
    int barX;
    int barY;
    int goldX;
    int goldY;
    int valueX;
    int valueY;
    int gold;
    Enemy[] enemies;
    int spawnsLeft;
    int spawnsTotal;
    Enemy[][] enemyGrid;
    int[] enemyCounts = new int[6];
    int[] enemyRemaining = new int[6];
    int goldPerEnemy;
    int enemiesDone;
    AnimatedSprite[] pendingAnimations;
    int pulseTimer;
    byte blinkPhase;
    int progressAnimX;
    int progressAnimY;
    int progressBarX;
    int progressBarY;
    int progressBarWidth;
    int progressBarHeight;
    int progressStep;
    int frameCount;
    int stepWidth;
    boolean resultReady;
    Rect progressRect = new Rect();
    int frameDelta;
    public int tileX;
    public int tileY;
    public int secondTileX;
    public int secondTileY;
    int[] rewardScores = {70, 100, 150, 250, 200};
    public int buttonX;
    public int buttonY;
    public int helpX;
    public int helpY;
    public int tileWidth;
    public int tileHeight;

    public GameScreen() {
        this.app = AppCore.gameCanvas;
        Config.pointerEnabled = true;
        this.game = (GameCanvas) getUserData();
        this.game.gameScreen = this;
        this.effects = new EffectList();
    }

    public void resetButtonStates() {
        if (this.game.hero != null) {
            this.game.hero.dirLeft = false;
            this.game.hero.dirRight = false;
            this.game.hero.dirUp = false;
            this.game.hero.dirDown = false;
        }
        if (this.game.level != null) {
            this.game.level.scrollLeft = false;
            this.game.level.scrollRight = false;
            this.game.level.scrollUp = false;
            this.game.level.scrollDown = false;
        }
    }

    public void onFocus(boolean gainedFocus) {
        GameCanvas.timer.reset();
        resetButtonStates();
        if (gainedFocus && GameCanvas.screenState != 25 && GameCanvas.screenState != 15 && GameCanvas.screenState != 12 && GameCanvas.screenState != 6) {
            showMainMenu();
        }
    }

    public void onVisibility(boolean visible) {
    }

    public void updateStateTransition() {
        this.paused = false;
        if (GameCanvas.loadStep == 1) {
            releaseMenuResources();
            return;
        }
        if (GameCanvas.loadStep == 2) {
            return;
        }
        if (GameCanvas.loadStep == 3) {
            menu = new MenuController(this.game);
            menu.init(7, 4);
            menu.layoutCompact();
            menuIndex = 0;
            return;
        }
        if (GameCanvas.loadStep == 4) {
            this.levelRecords = this.game.levelLoader.load(GameCanvas.levelIndex);
            this.enemyAnimA = ResourceLoader.loadImageArray(14336);
            this.enemyAnimAFrames = ResourceLoader.loadByteArray(14340);
            this.enemyAnimA.setParts(this.enemyAnimAFrames);
            this.enemyAnimB = ResourceLoader.loadImageArray(14337);
            this.enemyAnimBFrames = ResourceLoader.loadByteArray(14341);
            this.enemyAnimB.setParts(this.enemyAnimBFrames);
            this.enemyAnimC = ResourceLoader.loadImageArray(14338);
            this.enemyAnimCFrames = ResourceLoader.loadByteArray(14342);
            this.enemyAnimC.setParts(this.enemyAnimCFrames);
            this.enemyAnimD = ResourceLoader.loadImageArray(14339);
            this.enemyAnimDFrames = ResourceLoader.loadByteArray(14343);
            this.enemyAnimD.setParts(this.enemyAnimDFrames);
            this.game.level = new Level();
            this.game.level.setListener(this);
            this.game.level.load(Constants.levelIds[GameCanvas.levelIndex]);
            this.game.levelSelect = new LevelSelect(this.game);
            this.game.levelSelect.load(GameCanvas.levelIndex, this.game.level);
            this.game.levelSelect.selectedUnit = null;
            loadSpriteSheets();
            return;
        }
        if (GameCanvas.loadStep == 5) {
            loadTowerMenuImages();
            this.wavesFinished = false;
            int recordVersion = this.levelRecords.getVersion();
            this.game.stats.setLevelStart(recordVersion);
            this.game.stats.countdown = recordVersion;
            this.game.clearState();
            return;
        }
        if (GameCanvas.loadStep == 6) {
            this.hudIcons = ResourceLoader.loadByteArray(52224);
            this.spriteSheet = ResourceLoader.loadImageArray(15360);
            this.spriteSheetFrames = ResourceLoader.loadByteArray(15361);
            this.spriteSheet.setParts(this.spriteSheetFrames);
            this.game.mapMenu = new MapMenu(this.game.level, false);
            return;
        }
        if (GameCanvas.loadStep == 7) {
            int[] cellIds = {84, 112, 144, 264, 364, 544, 612, 760};
            this.game.hero = new Hero(this);
            this.game.hero.enter(this.game.level);
            this.game.level.addActor(this.game.hero);
            this.game.hero.setStartCell(this.game.level.getCell(cellIds[GameCanvas.levelIndex]));
            this.game.hero.setScreenPos(this.game.level.getCell(cellIds[GameCanvas.levelIndex]).getScreenPos().x, this.game.level.getCell(cellIds[GameCanvas.levelIndex]).getScreenPos().y, 0);
            this.game.paused = false;
            this.menuItems = new Vector<>();
            for (int index = 0; index < this.levelRecords.getRecordCount(); index++) {
                Record record = this.levelRecords.getRecord(index);
                PathScreen pathItem = null;
                switch (record.kind) {
                    case 1: {
                        PathScreen newItem = new PathScreen(this.game);
                        newItem.onEvent(this.game.level, record);
                        newItem.typeName = new StringBuffer(String.valueOf(index)).toString();
                        pathItem = newItem;
                        break;
                    }
                    default:
                        break;
                }
                this.game.level.addActor(pathItem);
                this.menuItems.addElement(pathItem);
            }
            this.game.level.nextActor();
            return;
        }
        if (GameCanvas.loadStep == 8) {
            this.game.shop = new ShopScreen(this.game);
            return;
        }
        if (GameCanvas.loadStep == 9) {
            background = ResourceLoader.getImage(21504);
            return;
        }
        if (GameCanvas.loadStep == 10) {
            this.selectedTower = null;
            this.elapsedSeconds = 0L;
            this.elapsedMillis = 0L;
            this.timeText = "";
            this.hourText = "";
            this.minuteText = "";
            this.secondText = "";
            this.game.gameOver = false;
            this.waveActive = false;
            return;
        }
        if (GameCanvas.loadStep == 11) {
            this.game.sprites = ResourceLoader.loadByteArray(23552);
            return;
        }
        if (GameCanvas.loadStep == 12) {
            return;
        }
        if (GameCanvas.loadStep == 13) {
            this.mapView = new TileMap(this.game);
            this.mapView.load(34816, ImageIds.idsA, 0);
            this.titleImage = ResourceLoader.getImage(34820);
            return;
        }
        if (GameCanvas.loadStep == 14) {
            this.enemySprites = ResourceLoader.loadByteArray(33792);
            return;
        }
        if (GameCanvas.loadStep != 15 && GameCanvas.loadStep != 16) {
            if (GameCanvas.loadStep == 17) {
                this.victoryImage = ResourceLoader.getImage(56320);
                this.dialogScreen = new MessageBox(this, this.game);
                this.dialogOpen = false;
                return;
            }
            if (GameCanvas.loadStep == 18) {
                if (GameCanvas.levelIndex >= 2) {
                    loadIconSprites();
                    this.tutorialScreen = new TutorialScreen(this, this.game);
                    this.tutorialScreen.layout();
                    return;
                }
                return;
            }
            if (GameCanvas.loadStep == 19) {
                this.effects.reset();
                return;
            }
            if (GameCanvas.loadStep == 20) {
                GameCanvas.buttonSprites = ResourceLoader.loadByteArray(2054);
                this.buttonX = 15;
                this.buttonY = (GameCanvas.screenHeight - 15) - GameCanvas.buttonSprites[0].height;
                this.helpX = (GameCanvas.screenWidth - 21) - GameCanvas.buttonSprites[5].width;
                this.helpY = (GameCanvas.screenHeight - 25) - GameCanvas.buttonSprites[5].height;
            }
        }
    }

    public void releaseStateResources() {
        if (this.game.level != null) {
            this.game.level.release();
            this.game.level = null;
        }
        if (this.game.hero != null) {
            this.game.hero.release();
            this.game.hero = null;
        }
        clearMenuItems();
        if (this.game.regions != null) {
            for (int index = 0; index < this.game.regions.length; index++) {
                this.game.regions[index].dispose();
                this.game.regions[index] = null;
            }
            this.game.regions = null;
        }
        if (this.game.shop != null) {
            this.game.shop.release();
            this.game.shop = null;
        }
        if (this.game.levelSelect != null) {
            this.game.levelSelect.dispose();
            this.game.levelSelect = null;
        }
        this.leftArrowImage = null;
        this.rightArrowImage = null;
        this.priceImage = null;
        if (this.hudIcons != null) {
            for (int index = 0; index < this.hudIcons.length; index++) {
                this.hudIcons[index] = null;
            }
            this.hudIcons = null;
        }
        if (this.game.mapMenu != null) {
            this.game.mapMenu.dispose();
            this.game.mapMenu = null;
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
        if (this.mapView != null) {
            this.mapView.releaseData();
            this.mapView.releaseImages();
            this.mapView = null;
        }
        this.titleImage = null;
        if (this.iconSprites != null) {
            for (int index = 0; index < this.iconSprites.length; index++) {
                this.iconSprites[index] = null;
            }
            this.iconSprites = null;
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
        this.enemyAnimA = null;
        if (this.enemyAnimAFrames != null) {
            for (int index = 0; index < this.enemyAnimAFrames.length; index++) {
                this.enemyAnimAFrames[index] = null;
            }
            this.enemyAnimAFrames = null;
        }
        this.enemyAnimB = null;
        if (this.enemyAnimBFrames != null) {
            for (int index = 0; index < this.enemyAnimBFrames.length; index++) {
                this.enemyAnimBFrames[index] = null;
            }
            this.enemyAnimBFrames = null;
        }
        this.enemyAnimC = null;
        if (this.enemyAnimCFrames != null) {
            for (int index = 0; index < this.enemyAnimCFrames.length; index++) {
                this.enemyAnimCFrames[index] = null;
            }
            this.enemyAnimCFrames = null;
        }
        this.enemyAnimD = null;
        if (this.enemyAnimDFrames != null) {
            for (int index = 0; index < this.enemyAnimDFrames.length; index++) {
                this.enemyAnimDFrames[index] = null;
            }
            this.enemyAnimDFrames = null;
        }
        if (this.enemySprites != null) {
            for (int index = 0; index < this.enemySprites.length; index++) {
                this.enemySprites[index] = null;
            }
            this.enemySprites = null;
        }
        releaseResultAnimations();
    }

    public void releaseMenuResources() {
        if (this.game.level != null) {
            this.game.level.release();
            this.game.level = null;
        }
        if (this.game.hero != null) {
            this.game.hero.release();
            this.game.hero = null;
        }
        clearMenuItems();
        if (this.game.regions != null) {
            for (int index = 0; index < this.game.regions.length; index++) {
                this.game.regions[index].dispose();
                this.game.regions[index] = null;
            }
            this.game.regions = null;
        }
        if (this.game.shop != null) {
            this.game.shop.release();
            this.game.shop = null;
        }
        if (this.game.levelSelect != null) {
            this.game.levelSelect.dispose();
            this.game.levelSelect = null;
        }
        this.leftArrowImage = null;
        this.rightArrowImage = null;
        this.priceImage = null;
        if (this.hudIcons != null) {
            for (int index = 0; index < this.hudIcons.length; index++) {
                this.hudIcons[index] = null;
            }
            this.hudIcons = null;
        }
        if (this.game.mapMenu != null) {
            this.game.mapMenu.dispose();
            this.game.mapMenu = null;
        }
        if (this.numberImages != null) {
            for (int index = 0; index < this.numberImages.length; index++) {
                this.numberImages[index] = null;
            }
            this.numberImages = null;
        }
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
        if (this.mapView != null) {
            this.mapView.releaseData();
            this.mapView.releaseImages();
            this.mapView = null;
        }
        this.titleImage = null;
        if (this.iconSprites != null) {
            for (int index = 0; index < this.iconSprites.length; index++) {
                this.iconSprites[index] = null;
            }
            this.iconSprites = null;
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
        this.enemyAnimA = null;
        if (this.enemyAnimAFrames != null) {
            for (int index = 0; index < this.enemyAnimAFrames.length; index++) {
                this.enemyAnimAFrames[index] = null;
            }
            this.enemyAnimAFrames = null;
        }
        this.enemyAnimB = null;
        if (this.enemyAnimBFrames != null) {
            for (int index = 0; index < this.enemyAnimBFrames.length; index++) {
                this.enemyAnimBFrames[index] = null;
            }
            this.enemyAnimBFrames = null;
        }
        this.enemyAnimC = null;
        if (this.enemyAnimCFrames != null) {
            for (int index = 0; index < this.enemyAnimCFrames.length; index++) {
                this.enemyAnimCFrames[index] = null;
            }
            this.enemyAnimCFrames = null;
        }
        this.enemyAnimD = null;
        if (this.enemyAnimDFrames != null) {
            for (int index = 0; index < this.enemyAnimDFrames.length; index++) {
                this.enemyAnimDFrames[index] = null;
            }
            this.enemyAnimDFrames = null;
        }
        if (this.enemySprites != null) {
            for (int index = 0; index < this.enemySprites.length; index++) {
                this.enemySprites[index] = null;
            }
            this.enemySprites = null;
        }
        if (GameCanvas.buttonSprites != null) {
            for (int index = 0; index < GameCanvas.buttonSprites.length; index++) {
                GameCanvas.buttonSprites[index] = null;
            }
            GameCanvas.buttonSprites = null;
        }
        releaseResultAnimations();
    }

    public void clearMenuItems() {
        Tower.disposeRenderer();
        if (this.menuItems != null) {
            for (int index = 0; index < this.menuItems.size(); index++) {
                ((Tower) this.menuItems.elementAt(index)).release();
            }
            this.menuItems.removeAllElements();
            this.menuItems = null;
            return;
        }
    }

    public void pauseMenuItems() {
        for (int index = 0; index < this.menuItems.size(); index++) {
            ((Tower) this.menuItems.elementAt(index)).pause();
        }
    }

    public void resumeMenuItems() {
        for (int index = 0; index < this.menuItems.size(); index++) {
            ((Tower) this.menuItems.elementAt(index)).resume();
        }
    }

    public void setMenu(int index, boolean reset) {
        if (index == -1) {
            this.previousSlot = 0;
            index = 0;
            this.selectedSlot = 0;
            reset = true;
        }
        this.previousSlot = this.selectedSlot;
        this.selectedSlot = (byte) index;
        menu.setItemCount(7);
        menu.setScrollOffset(0);
        if (reset) {
            menu.slots[index].reset();
        }
        int rows = 5;
        menu.layoutViewport(5);
        switch (index) {
            case 0: {
                int[] columnIds = {23, 24, GameCanvas.soundMenuId, 13, 25};
                int[] columnOffsets = new int[5];
                columnOffsets[0] = -1;
                columnOffsets[1] = 1;
                columnOffsets[3] = 2;
                columnOffsets[4] = 3;
                int[] columnPos = columnOffsets;
                int count = columnIds.length;
                menu.setViewport(menu.viewRect);
                menu.setItemCount(count);
                menu.setRowData(index, columnIds, columnPos, -1, -1, count, -1, -1, -1, -1);
                menu.layoutRowVertical(index, columnIds, count);
                setItems();
                menu.slots[this.selectedSlot].target = -1;
                return;
            }
            case 1: {
                AppCore.fontRenderer.setColor(AppCore.colorDefault);
                AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(26), menu.textRect.width - 20);
                int height = AppCore.textBox.getHeight();
                MenuController.menuX = (GameCanvas.screenHeight - height) >> 1;
                MenuController.menuY = menu.textRect.x + 10;
                menu.textRect.y = MenuController.menuX + (height >> 1) - (menu.textRect.height >> 1);
                menu.setRowData(index, null, null, -1, -1, 0, -1, 0, 8, 1);
                return;
            }
            case 2: {
                menu.setViewport(menu.viewRect);
                this.game.messageDialog.bounds.height = menu.contentRect.height;
                this.game.messageDialog.bounds.width = menu.contentRect.width - this.game.messageDialog.padding;
                this.game.messageDialog.bounds.x = menu.contentRect.x + (this.game.messageDialog.padding >> 1);
                this.game.messageDialog.bounds.y = menu.contentRect.height;
                int lineStep = (menu.contentRect.height - ((menu.buttonRect.height << 1) + menu.buttonRect.height + (menu.buttonRect.height >> 1))) / AppCore.margin;
                String title = AppCore.textTable.get(15);
                String message;
                if (GameCanvas.layoutFlipped) {
                    message = GameCanvas.concat(GameCanvas.concat(title, AppCore.textTable.get(106)), AppCore.textTable.get(105));
                } else {
                    message = GameCanvas.concat(GameCanvas.concat(title, AppCore.textTable.get(105)), AppCore.textTable.get(106));
                }
                if (WavesMIDlet.sprintScreenEnabled) {
                    message = new StringBuffer(String.valueOf(AppCore.textTable.get(15))).append("\n\n").append("Brightmoor Labs").append(" ").append(AppCore.textTable.get(103)).toString();
                }
                this.game.messageDialog.setText(message, lineStep);
                menu.setRowData(index, null, null, 13, -1, 0, -1, 0, -1, 10);
                break;
            }
            case 3: {
                AppCore.fontRenderer.setColor(AppCore.colorDefault);
                AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(27), menu.textRect.width - 20);
                int height = AppCore.textBox.getHeight();
                MenuController.menuX = (GameCanvas.screenHeight - height) >> 1;
                MenuController.menuY = menu.textRect.x + 10;
                menu.textRect.y = MenuController.menuX + (height >> 1) - (menu.textRect.height >> 1);
                menu.setRowData(index, null, null, -1, -1, 0, -1, 0, 8, 1);
                return;
            }
            default:
                break;
        }
    }

    public void onAction() {
        int consumed = 0;
        switch (this.selectedSlot) {
            case 0:
                if (menu.slots[this.selectedSlot].target != -1 && menu.items[menu.slots[this.selectedSlot].target].action != -1 && menu.items[menu.slots[this.selectedSlot].target].action != -2) {
                    switch (menu.items[menu.slots[this.selectedSlot].target].action) {
                        case 2:
                            GameCanvas.soundMenuId = 3;
                            AppCore.flagRestart = false;
                            this.app.sendRequest();
                            break;
                        case 3:
                            GameCanvas.soundMenuId = 2;
                            AppCore.flagRestart = true;
                            this.app.sendRequest();
                            this.app.sendCommand((byte) 1);
                            break;
                        case 23:
                            consumed = 1;
                            GameCanvas.screenState = GameCanvas.previousState;
                            if (this.game.gameOver && GameCanvas.screenState != 4) {
                                this.app.sendRequest();
                                this.app.sendCommand((byte) 6);
                            } else if (GameCanvas.screenState == 8) {
                                this.app.sendRequest();
                                this.app.sendCommand((byte) 8);
                            } else if (GameCanvas.screenState == 9) {
                                this.app.sendRequest();
                                this.app.sendCommand((byte) 9);
                            }
                            setItems();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                GameCanvas.screenState = 1;
                setItems();
                GameCanvas.loadStep = 0;
                break;
            case 3:
                consumed = 1;
                releaseMenuResources();
                MenuScreen.state = 0;
                GameCanvas.menuStep = 0;
                this.game.clearState();
                this.game.menuScreen.loadResources();
                this.game.menuScreen.loadMenuResources();
                changeScreen(1, true);
                break;
            default:
                break;
        }
        if (consumed == 0 && menu.hasAction(this.selectedSlot)) {
            int actionId = menu.getActionId(this.selectedSlot);
            int slotIndex = 0;
            boolean reset;
            if (actionId != this.selectedSlot) {
                reset = true;
            } else {
                reset = false;
            }
            setMenu(actionId, reset);
        }
    }

    void onSelect() {
        if (menu.hasSecondary(this.selectedSlot)) {
            setMenu(menu.getSecondaryId(this.selectedSlot), false);
        }
    }

    public void showMainMenu() {
        resetButtonStates();
        this.app.sendRequest();
        if (GameCanvas.screenState == 2) {
            return;
        }
        GameCanvas.previousState = GameCanvas.screenState;
        GameCanvas.screenState = 2;
        setMenu(0, true);
    }

    protected void handleAction(int keyId, int target) {
        this.lastScreen = GameCanvas.screenState;
        if (GameCanvas.screenState != 2) {
            if (GameCanvas.screenState != 1) {
                switch (GameCanvas.screenState) {
                    case 4:
                        switch (keyId) {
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
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.countdown = 0;
                                    this.wavesFinished = true;
                                    return;
                                }
                                return;
                            case 17:
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.gold += 100;
                                    return;
                                }
                                return;
                            case 19:
                                if (WavesMIDlet.cheatEnabled) {
                                    this.game.stats.gold -= 100;
                                    if (this.game.stats.gold <= 0) {
                                        this.game.stats.gold = 0;
                                        return;
                                    }
                                }
                                return;
                            case 21:
                                updateSelectedTowerInfo();
                                return;
                            case 23:
                                return;
                            case 27:
                                showMainMenu();
                                return;
                            case 29:
                                if (!this.game.gameOver && !this.waveActive && !this.game.hero.ready) {
                                    GameCanvas.screenState = 28;
                                    GameCanvas.previousState = 28;
                                    this.game.level.savedViewX = this.game.level.viewX;
                                    this.game.level.savedViewY = this.game.level.viewY;
                                    setItems();
                                }
                                useBonus();
                                return;
                            default:
                                return;
                        }
                    case 7:
                        switch (keyId) {
                            case 21:
                                this.towerMenuIndex = (byte) AppCore.selectedIndex;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 8:
                    case 9:
                        switch (keyId) {
                            case 21:
                                this.game.shop.handleAction(keyId, target);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 15:
                        switch (keyId) {
                            case 29:
                                if (AppCore.selectedIndex <= 3 && AppCore.selectedIndex >= 0) {
                                    this.tutorialScreen.selected = (byte) AppCore.selectedIndex;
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
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = 4;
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
            menu.slots[this.selectedSlot].target = target;
        }
    }

    public void onResize(int keyId, int pressed) {
        this.lastScreen = GameCanvas.screenState;
        if (pressed != -1) {
            if (AppCore.lastKey != pressed && keyId != 6 && keyId != 1 && keyId != 2 && keyId != 5) {
                switch (GameCanvas.screenState) {
                    case 4:
                        this.game.hero.keyHeldEnd();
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
                    switch (GameCanvas.screenState) {
                        case 4:
                            this.game.hero.dirDown = false;
                            this.game.hero.dirUp = true;
                            this.game.hero.dirLeft = false;
                            this.game.hero.dirRight = false;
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
                    switch (GameCanvas.screenState) {
                        case 4:
                            this.game.hero.dirDown = false;
                            this.game.hero.dirUp = false;
                            this.game.hero.dirLeft = true;
                            this.game.hero.dirRight = false;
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
                    switch (GameCanvas.screenState) {
                        case 4:
                            this.game.hero.dirDown = false;
                            this.game.hero.dirUp = false;
                            this.game.hero.dirLeft = false;
                            this.game.hero.dirRight = true;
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
                    switch (GameCanvas.screenState) {
                        case 4:
                            this.game.hero.dirDown = true;
                            this.game.hero.dirUp = false;
                            this.game.hero.dirLeft = false;
                            this.game.hero.dirRight = false;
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
        this.game.hero.keyHeldEnd();
    }

    protected void onPointerReleased(int keyId, int pressed) {
        if (this.lastScreen != GameCanvas.screenState) {
            setItems();
            return;
        }
        if (GameCanvas.screenState != 2) {
            if (GameCanvas.screenState != 1) {
                resetButtonStates();
                switch (GameCanvas.screenState) {
                    case 3:
                        switch (keyId) {
                            case 8:
                            case 21:
                                resumeMenuItems();
                                this.game.hero.resume();
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (keyId) {
                            case 8:
                            case 21:
                                if (this.resultReady) {
                                    GameCanvas.screenState = 4;
                                    GameCanvas.previousState = 4;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (keyId) {
                            case 27:
                                this.game.clearState2();
                                this.game.clearState();
                                GameCanvas.screenState = 1;
                                GameCanvas.loadStep = 0;
                                break;
                            case 29:
                                this.game.clearState2();
                                releaseMenuResources();
                                MenuScreen.state = 0;
                                GameCanvas.menuStep = 0;
                                this.game.menuScreen.loadResources();
                                this.game.menuScreen.loadMenuResources();
                                changeScreen(1, true);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (keyId) {
                            case 1:
                            case 18:
                                if (this.towerMenuCount == 2 && this.game.levelSelect.selectedUnit.pendingScore() > this.game.stats.gold) {
                                    this.towerMenuIndex = 1;
                                    break;
                                }
                                if (this.towerMenuCount > 1) {
                                    GameCanvas.inputLock = 0;
                                }
                                this.towerMenuIndex--;
                                if (this.towerMenuIndex < 0) {
                                    this.towerMenuIndex = (byte) (this.towerMenuCount - 1);
                                }
                                break;
                            case 6:
                            case 24:
                                if (this.towerMenuCount == 2 && this.game.levelSelect.selectedUnit.pendingScore() > this.game.stats.gold) {
                                    this.towerMenuIndex = 1;
                                    break;
                                }
                                if (this.towerMenuCount > 1) {
                                    GameCanvas.inputLock = 0;
                                }
                                this.towerMenuIndex++;
                                if (this.towerMenuIndex >= this.towerMenuCount) {
                                    this.towerMenuIndex = 0;
                                }
                                break;
                            case 21:
                            case 256:
                                if (this.towerMenuIndex != AppCore.selectedIndex) {
                                    return;
                                }
                                if (this.towerMenuIndex == 0) {
                                    buyTower();
                                    break;
                                }
                                if (this.towerMenuIndex == 1) {
                                    if (this.levelTwoWon) {
                                        pauseMenuItems();
                                        this.game.hero.pause();
                                        GameCanvas.screenState = 16;
                                        GameCanvas.previousState = GameCanvas.screenState;
                                        this.dialogOpen = true;
                                        this.dialogScreen.state = 13;
                                        this.dialogScreen.prepare();
                                        this.dialogScreen.start();
                                    } else {
                                        GameCanvas.screenState = 8;
                                        GameCanvas.previousState = GameCanvas.screenState;
                                        this.game.shop.open(this.game.levelSelect.selectedUnit, 0);
                                    }
                                }
                                break;
                            case 29:
                                this.game.levelSelect.selectedUnit.gameOverFlag = true;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 8:
                    case 9:
                        this.game.shop.onKey(keyId);
                        break;
                    case 10:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.game.stats.countdown--;
                                this.game.stats.gold += this.selectedTower.getTag(4);
                                this.selectedTower.state = 3;
                                this.game.showMessage(59, AppCore.colorDefault);
                                GameCanvas.screenState = 24;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            case 29:
                                this.selectedTower.gameOverFlag = true;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyId) {
                            case 8:
                            case 21:
                                if (GameCanvas.levelIndex == 7) {
                                    GameCanvas.levelIndex = 8;
                                    releaseMenuResources();
                                    loadMapBackground();
                                    initEnding();
                                    GameCanvas.screenState = 25;
                                    GameCanvas.previousState = 25;
                                    break;
                                }
                                initLevelLayout();
                                GameCanvas.screenState = 12;
                                GameCanvas.previousState = 12;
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
                                if (this.levelPhase >= 14) {
                                    releaseMenuResources();
                                    MenuScreen.state = 11;
                                    GameCanvas.menuStep = 0;
                                    this.game.menuScreen.loadResources();
                                    this.game.menuScreen.loadMenuResources();
                                    this.game.menuScreen.resetAnimation();
                                    this.game.menuScreen.menuMode = false;
                                    changeScreen(1, true);
                                }
                                break;
                            case 29:
                                if (this.levelPhase >= 14) {
                                    releaseMenuResources();
                                    MenuScreen.state = 0;
                                    GameCanvas.menuStep = 0;
                                    this.game.menuScreen.loadResources();
                                    this.game.menuScreen.loadMenuResources();
                                    changeScreen(1, true);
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
                                if (this.animDone) {
                                    initWaveIntro();
                                    GameCanvas.screenState = 5;
                                    GameCanvas.previousState = GameCanvas.screenState;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 15:
                        this.tutorialScreen.onKey(keyId);
                        break;
                    case 16:
                        this.dialogScreen.handleKey(keyId);
                        break;
                    case 18:
                    case 19:
                        switch (keyId) {
                            case 8:
                            case 21:
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 20:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.game.hudRefresh = true;
                                if (this.game.stats.bonusCount > 0) {
                                    if (!this.game.flagFour) {
                                        if (GameCanvas.layoutFlipped) {
                                            this.game.showMessage(76, AppCore.colorDefault);
                                        } else {
                                            this.game.showMessage(75, AppCore.colorDefault);
                                        }
                                        GameCanvas.screenState = 27;
                                        GameCanvas.previousState = GameCanvas.screenState;
                                        break;
                                    }
                                    GameCanvas.screenState = 4;
                                    GameCanvas.previousState = GameCanvas.screenState;
                                    this.app.sendRequest();
                                    break;
                                }
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                this.app.sendRequest();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 21:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.leftBadge = null;
                                this.rightBadge = null;
                                this.game.flagTwo = true;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 22:
                        switch (keyId) {
                            case 8:
                            case 21:
                                if (this.game.stats.gold >= 50) {
                                    this.game.stats.gold -= 50;
                                    String text = new StringBuffer(String.valueOf(AppCore.textTable.get(78))).append(50).toString();
                                    this.game.showMessage(text, AppCore.colorDefault);
                                    GameCanvas.screenState = 23;
                                    GameCanvas.previousState = GameCanvas.screenState;
                                    break;
                                }
                                this.game.showMessage(33, AppCore.colorDefault);
                                GameCanvas.screenState = 6;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 23:
                        switch (keyId) {
                            case 8:
                            case 21:
                                if (this.game.gameOver) {
                                    restartLevel();
                                }
                                this.game.hero.setMoving(true);
                                for (int index = 0; index < this.menuItems.size(); index++) {
                                    Actor actor = (Tower) this.menuItems.elementAt(index);
                                    if (actor.kind == 2) {
                                        actor.kind = 8;
                                    }
                                }
                                this.game.hero.ready = false;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24:
                        switch (keyId) {
                            case 8:
                            case 21:
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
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
                                if (this.frameIndex >= this.frameCount - 1) {
                                    this.game.clearState2();
                                    this.game.stats.score += this.game.stats.maxValues[4];
                                    this.game.save();
                                    releaseMapBackground();
                                    GameCanvas.levelCleared = true;
                                    MenuScreen.state = 15;
                                    GameCanvas.menuStep = 0;
                                    this.game.menuScreen.loadResources();
                                    this.game.menuScreen.loadMenuResources();
                                    changeScreen(1, true);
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
                                this.leftBadge = null;
                                this.rightBadge = null;
                                this.game.paused = false;
                                this.game.flagTwo = true;
                                this.game.level.viewX = this.game.level.savedViewX;
                                this.game.level.viewY = this.game.level.savedViewY;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 27:
                        switch (keyId) {
                            case 8:
                            case 21:
                                this.game.flagFour = true;
                                GameCanvas.screenState = 4;
                                GameCanvas.previousState = GameCanvas.screenState;
                                this.app.sendRequest();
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
            GameCanvas.inputLock = 0;
            switch (keyId) {
                case 1:
                case 18:
                    if (this.selectedSlot == 2) {
                        this.game.messageDialog.setFocus(true);
                        break;
                    }
                    menu.selectPrevious(this.selectedSlot);
                    break;
                case 6:
                case 24:
                    if (this.selectedSlot == 2) {
                        this.game.messageDialog.setFocus(false);
                        break;
                    }
                    menu.selectNext(this.selectedSlot);
                    break;
                case 21:
                    if (this.selectedSlot != 1 && this.selectedSlot != 3) {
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

    public void drawTowerMenu(Graphics graphics) {
        AppCore.fontRenderer.setColor(AppCore.colorHighlight);
        dimScreen(graphics);
        int width = menu.panelImage.getWidth();
        int height = menu.panelImage.getHeight();
        int left = (GameCanvas.screenWidth - width) >> 1;
        int top = (GameCanvas.screenHeight - height) >> 1;
        graphics.drawImage(menu.panelImage, left, top, 20);
        int lastX = 0;
        int lastY = 0;
        int width1 = this.leftArrowImage.getWidth();
        int height1 = this.leftArrowImage.getHeight();
        int arrowGap = this.rightArrowImage.getWidth() - this.leftArrowImage.getWidth();
        this.tileWidth = width1;
        this.tileHeight = height1;
        int textOffset = ((height1 - AppCore.lineHeight) >> 1) - 1;
        int price = 0;
        int priceY = 0;
        int priceX = 0;
        int lowerY = 0;
        int count = 0;
        if (this.selectedTower.kind == 3) {
            price = this.selectedTower.pendingScore();
            count = this.selectedTower.pendingCount();
            int rowY = (top + height) - (height1 << 1);
            int colX = left + ((width - width1) >> 1);
            graphics.drawImage(this.leftArrowImage, colX, rowY, 20);
            if (KeyState.isSelected(21)) {
                graphics.drawImage(this.rightArrowImage, colX - (arrowGap >> 1), rowY, 20);
            }
            String label = AppCore.textTable.get(79);
            int labelX = colX + (width1 >> 1);
            AppCore.fontRenderer.drawString(graphics, label, labelX, rowY + textOffset, 17);
            if (this.game.stats.gold < price) {
                graphics.drawImage(this.leftArrowImage, colX, rowY, 20);
                graphics.drawImage(GameCanvas.disabledOverlay, colX, rowY, 20);
                AppCore.fontRenderer.drawString(graphics, label, labelX, rowY + textOffset, 17);
            }
            priceY = (rowY - (height1 >> 1)) - menu.labelRect.height;
            priceX = left + ((width - menu.labelRect.width) >> 1);
            lowerY = (priceY - this.numberImages[0].height) - (height1 >> 1);
            this.tileX = colX;
            this.tileY = rowY;
            this.tileWidth = width1;
            this.tileHeight = height1;
        } else if (this.selectedTower.kind == 2) {
            price = this.selectedTower.getTag(4);
            count = 1;
            int rowY = (top + height) - (height1 << 1);
            int colX = left + ((width - width1) >> 1);
            graphics.drawImage(this.leftArrowImage, colX, rowY, 20);
            if (KeyState.isSelected(21)) {
                graphics.drawImage(this.rightArrowImage, colX - (arrowGap >> 1), rowY, 20);
            }
            String label = AppCore.textTable.get(82);
            AppCore.fontRenderer.drawString(graphics, label, colX + (width1 >> 1), rowY + textOffset, 17);
            priceY = (rowY - (height1 >> 1)) - menu.labelRect.height;
            priceX = left + ((width - menu.labelRect.width) >> 1);
            lowerY = (priceY - this.numberImages[0].height) - (height1 >> 1);
            this.tileX = colX;
            this.tileY = rowY;
            this.tileWidth = width1;
            this.tileHeight = height1;
        } else if (this.selectedTower.kind == 0) {
            price = this.selectedTower.pendingScore();
            count = this.selectedTower.pendingCount();
            int gap = height1 / 3;
            int colX = left + ((width - width1) >> 1);
            int rowY = (top + height) - ((height1 << 1) + (height1 >> 1) + gap);
            priceY = (rowY - (menu.labelRect.height >> 1)) - menu.labelRect.height;
            priceX = left + ((width - menu.labelRect.width) >> 1);
            lowerY = (priceY - this.numberImages[0].height) - (height1 >> 1);
            int labelX = colX + (width1 >> 1);
            String label = "";
            for (int index = 0; index < this.towerMenuCount; index++) {
                graphics.drawImage(this.leftArrowImage, colX, rowY, 20);
                if (index == this.towerMenuIndex && KeyState.isSelected(21)) {
                    graphics.drawImage(this.rightArrowImage, colX - (arrowGap >> 1), rowY, 20);
                }
                if (index == 0) {
                    String label1 = AppCore.textTable.get(79);
                    AppCore.fontRenderer.drawString(graphics, label1, labelX, rowY + textOffset, 17);
                    if (this.game.stats.gold < price) {
                        graphics.drawImage(this.leftArrowImage, colX, rowY, 20);
                        graphics.drawImage(GameCanvas.disabledOverlay, colX, rowY, 20);
                        AppCore.fontRenderer.drawString(graphics, label1, labelX, rowY + textOffset, 17);
                    }
                    this.tileX = colX;
                    this.tileY = rowY;
                } else if (index == 1) {
                    String label1 = AppCore.textTable.get(80);
                    AppCore.fontRenderer.drawString(graphics, label1, labelX, rowY + textOffset, 17);
                    this.secondTileX = colX;
                    this.secondTileY = rowY;
                    this.tileWidth = width1;
                    this.tileHeight = height1;
                }
                rowY += gap + height1;
            }
        }
        graphics.drawImage(menu.buttonSelectedImage, priceX, priceY, 20);
        String goldText = new StringBuffer(String.valueOf(AppCore.textTable.get(88))).append(this.game.stats.gold).toString();
        int goldTextX = priceX + (menu.labelRect.width >> 1);
        AppCore.fontRenderer.drawString(graphics, goldText, goldTextX, priceY + ((menu.labelRect.height - AppCore.lineHeight) >> 1), 17);
        drawNumber(graphics, left + (width >> 1), lowerY, price);
        int priceIconX = left + ((width - this.priceImage.getWidth()) >> 1);
        int priceIconY = lowerY - AppCore.lineHeight - this.priceImage.getHeight();
        if (priceIconY < 5) {
            priceIconY = 5;
        }
        graphics.drawImage(this.priceImage, priceIconX, priceIconY, 20);
        String countText = new StringBuffer("X ").append(count).toString();
        int countWidth = AppCore.fontRenderer.getWidth(countText) << 1;
        int countHeight = AppCore.lineHeight + (AppCore.lineHeight / 3);
        int countX = (left + width) - countWidth - (AppCore.margin >> 1) - (AppCore.margin >> 2);
        int countY = top + (AppCore.margin >> 1) + (AppCore.margin >> 2);
        int countTextX = countX + (countWidth >> 1);
        GameCanvas.drawBandedRect(graphics, countX, countY, countWidth, countHeight, Constants.countColors, Constants.normalBandStyle);
        AppCore.fontRenderer.drawString(graphics, countText, countTextX, countY + textOffset, 17);
        this.game.drawButtons(graphics, -1, 10);
    }

    // Draws the prefix glyph followed by the value's digits, padded to at least two digits.
    public void drawNumber(Graphics graphics, int centerX, int y, int value) {
        short digitW = this.numberImages[10].width;
        int startX = centerX - ((digitW * 3) >> 1);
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
        int x = centerX - ((digitW * (digits + 1)) >> 1);
        this.numberImages[10].paint(graphics, x, y, 0);
        int drawX = x + this.numberImages[10].width;
        for (int digitsLeft = digits; digitsLeft > 0; digitsLeft--) {
            int digit = 0;
            int digitIndex = remaining / place;
            remaining %= place;
            place /= 10;
            this.numberImages[digitIndex].paint(graphics, drawX, y, 0);
            drawX += this.numberImages[digitIndex].width;
        }
    }

    public void drawTime(Graphics graphics, int x, int y) {
        if (this.game.stats.hours < 10) {
            this.hourText = new StringBuffer("0").append(this.game.stats.hours).toString();
        } else {
            this.hourText = new StringBuffer().append(this.game.stats.hours).toString();
        }
        if (this.game.stats.minutes < 10) {
            this.minuteText = new StringBuffer("0").append(this.game.stats.minutes).toString();
        } else {
            this.minuteText = new StringBuffer().append(this.game.stats.minutes).toString();
        }
        if (this.game.stats.seconds < 10) {
            this.secondText = new StringBuffer("0").append(this.game.stats.seconds).toString();
        } else {
            this.secondText = new StringBuffer().append(this.game.stats.seconds).toString();
        }
        this.timeText = new StringBuffer(String.valueOf("")).append(this.hourText).append(":").append(this.minuteText).append(":").append(this.secondText).toString();
        this.spacedTimeText = new StringBuffer(String.valueOf(this.hourText)).append(" : ").append(this.minuteText).append(" : ").append(this.secondText).toString();
        AppCore.fontRenderer.drawString(graphics, this.timeText, x, y, 20);
    }

    public void paintScreen(Graphics graphics) {
        graphics.setColor(132, 186, 81);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        switch (GameCanvas.screenState) {
            case 2:
                BackgroundDraw.drawBackgroundLayer(graphics);
                if (this.selectedSlot == 0) {
                    graphics.drawImage(menu.panelImage, menu.viewRect.x, menu.viewRect.y, 20);
                }
                menu.paintSelectedRow(graphics, this.selectedSlot);
                break;
            case 3:
            case 19:
            case 20:
            case 24:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                GameCanvas.drawBanner(graphics, false);
                break;
            case 4:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                if (this.game.gameOver && this.game.stats.bonusCount > 0) {
                    if (GameCanvas.layoutFlipped) {
                        this.iconSprites[this.blinkPhase].paint(graphics, GameCanvas.screenWidth - this.iconSprites[0].width - 2, 21, 0);
                    } else {
                        this.iconSprites[this.blinkPhase].paint(graphics, AppCore.rectLeft.x + 2, 21, 0);
                    }
                }
                if (!this.game.gameOver && !this.waveActive && !this.game.hero.ready) {
                    this.game.drawButtons(graphics, 12, 13);
                } else {
                    this.game.drawButtons(graphics, 12, -1);
                }
                this.effects.draw(graphics);
                drawControls(graphics);
                break;
            case 5:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                drawWaveIntro(graphics);
                break;
            case 6:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                this.game.drawButtons(graphics, 8, 1);
                break;
            case 7:
            case 10:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                drawTowerMenu(graphics);
                break;
            case 8:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.shop.paint(graphics);
                this.effects.draw(graphics);
                break;
            case 9:
                this.game.shop.paint(graphics);
                this.effects.draw(graphics);
                break;
            case 11:
                this.game.level.draw(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                GameCanvas.drawBanner(graphics, false);
                break;
            case 12:
                this.game.level.draw(graphics);
                drawLevelResult(graphics);
                break;
            case 14:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                drawEndScreen(graphics);
                break;
            case 15:
                this.tutorialScreen.paint(graphics);
                break;
            case 16:
                if (GameCanvas.levelIndex < 7) {
                    this.game.level.draw(graphics);
                    if (this.dialogScreen.state > 10) {
                        this.game.levelSelect.drawUnits(graphics);
                        drawHud(graphics);
                    }
                } else {
                    graphics.setColor(134676);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (this.mapBackground != null && this.mapBackground.images != null) {
                        graphics.drawImage(this.mapBackground.images[0], GameCanvas.screenWidth >> 1, this.groundY, 17);
                    } else {
                        this.game.level.draw(graphics);
                    }
                }
                this.dialogScreen.paint(graphics);
                break;
            case 18:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                if (GameCanvas.showHelp) {
                    GameCanvas.buttonSprites[5].paint(graphics, this.helpX, this.helpY, 0);
                }
                GameCanvas.drawBanner(graphics, true);
                break;
            case 21: {
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                int badgeY = (this.game.messageBox.bounds.y + (menu.dialogImage.getHeight() >> 1) + (this.game.messageBox.bounds.height >> 1)) - (menu.dialogImage.getHeight() >> 3);
                int badgeX = (GameCanvas.screenWidth - menu.dialogImage.getWidth()) >> 1;
                graphics.drawImage(this.rightBadge, badgeX + Constants.dialogMargin, badgeY, 20);
                graphics.drawImage(this.leftBadge, badgeX + menu.dialogImage.getWidth() - Constants.dialogMargin - this.leftBadge.getWidth(), badgeY, 20);
                GameCanvas.drawBanner(graphics, false);
                break;
            }
            case 22:
            case 23: {
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                int titleY = (this.game.messageBox.bounds.y - (menu.dialogImage.getHeight() >> 1)) + (this.game.messageBox.bounds.height >> 1);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                graphics.drawImage(this.victoryImage, GameCanvas.screenWidth >> 1, titleY, 33);
                GameCanvas.drawBanner(graphics, false);
                break;
            }
            case 25:
                graphics.setColor(134676);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawEnding(graphics);
                break;
            case 26:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                if (!this.game.flagTwo) {
                    int badgeY = (this.game.messageBox.bounds.y + (menu.dialogImage.getHeight() >> 1) + (this.game.messageBox.bounds.height >> 1)) - (menu.dialogImage.getHeight() >> 3);
                    int badgeX = (GameCanvas.screenWidth - menu.dialogImage.getWidth()) >> 1;
                    graphics.drawImage(this.rightBadge, badgeX + Constants.dialogMargin, badgeY, 20);
                    graphics.drawImage(this.leftBadge, badgeX + menu.dialogImage.getWidth() - Constants.dialogMargin - this.leftBadge.getWidth(), badgeY, 20);
                }
                GameCanvas.drawBanner(graphics, false);
                break;
            case 27:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                this.game.drawMessage(graphics, AppCore.colorDefault);
                if (this.game.gameOver && this.game.stats.bonusCount > 0) {
                    if (GameCanvas.layoutFlipped) {
                        this.iconSprites[this.blinkPhase].paint(graphics, (GameCanvas.screenWidth - 2) - this.iconSprites[this.blinkPhase].width, 21, 0);
                    } else {
                        this.iconSprites[this.blinkPhase].paint(graphics, 2, 21, 0);
                    }
                }
                GameCanvas.drawBanner(graphics, false);
                break;
            case 28:
                this.game.level.draw(graphics);
                this.game.levelSelect.drawUnits(graphics);
                drawHud(graphics);
                if (this.game.level.viewX > -((this.game.level.colCount * this.game.level.tileWidth) >> 1) - 60) {
                    drawScrollArrow(graphics, 0);
                }
                if (this.game.level.viewX + GameCanvas.screenWidth < (this.game.level.colCount * this.game.level.tileWidth) >> 1) {
                    drawScrollArrow(graphics, 1);
                }
                if (this.game.level.viewY > -((this.game.level.rowCount * this.game.level.tileHeight) >> 1) - 60) {
                    drawScrollArrow(graphics, 2);
                }
                if (this.game.level.viewY + GameCanvas.screenHeight < (this.game.level.rowCount * this.game.level.tileHeight) >> 1) {
                    drawScrollArrow(graphics, 3);
                }
                this.game.drawButtons(graphics, 12, 10);
                break;
            default:
                break;
        }
        if (this.game.gameOver && GameCanvas.screenState != 2 && this.frameCounter % 4 == 0) {
            graphics.setColor(255, 0, 0);
            for (int index = 0; index < 5; index++) {
                DrawUtil.fillRectColor(graphics, index, index, GameCanvas.screenWidth - index * 2, GameCanvas.screenHeight - index * 2);
            }
            return;
        }
    }

    // Slides the result panel rows in one after another, then drops the coins into their lanes.
    public void updateLevelResult(int delta) {
        switch (this.levelPhase) {
            case 0:
                if (this.panelSlideY > this.panelBox.y) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.panelSlideY -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.panelSlideY <= this.panelBox.y) {
                            this.panelSlideY = (short) this.panelBox.y;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 1;
                this.phaseTimer = 0;
                return;
            case 1:
                if (this.titleSlideY < this.titleBox.y) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.titleSlideY += steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.titleSlideY >= this.titleBox.y) {
                            this.titleSlideY = (short) this.titleBox.y;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 2;
                this.phaseTimer = 0;
                return;
            case 2:
                if (this.rowSlideX0 > this.enemyPath.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.rowSlideX0 -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.rowSlideX0 <= this.enemyPath.x) {
                            this.rowSlideX0 = (short) this.enemyPath.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 3;
                this.phaseCounter = 0;
                return;
            case 3:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount0++;
                    if (this.rowWaitCount0 >= 2) {
                        this.levelPhase = 4;
                        this.phaseTimer = 0;
                        return;
                    }
                }
                break;
            case 4:
                if (this.rowSlideX1 > this.enemyPath.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.rowSlideX1 -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.rowSlideX1 <= this.enemyPath.x) {
                            this.rowSlideX1 = (short) this.enemyPath.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 5;
                this.phaseCounter = 0;
                return;
            case 5:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount1++;
                    if (this.penaltyA == 0 && this.rowWaitCount1 == 2) {
                        this.pendingAnimations[0].setFrame(0);
                    }
                    if (this.penaltyA > 0 && this.rowWaitCount1 >= 4) {
                        this.levelPhase = 6;
                        this.phaseTimer = 0;
                    }
                }
                this.pendingAnimations[0].update(delta);
                if (this.penaltyA == 0 && this.pendingAnimations[0].finished) {
                    this.levelPhase = 6;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 6:
                if (this.rowSlideX2 > this.enemyPath.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.rowSlideX2 -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.rowSlideX2 <= this.enemyPath.x) {
                            this.rowSlideX2 = (short) this.enemyPath.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 7;
                this.phaseCounter = 0;
                return;
            case 7:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount2++;
                    if (this.penaltyB == 0 && this.rowWaitCount2 == 2) {
                        this.pendingAnimations[1].setFrame(0);
                    }
                    if (this.penaltyB > 0 && this.rowWaitCount2 >= 4) {
                        this.levelPhase = 8;
                        this.phaseTimer = 0;
                    }
                }
                this.pendingAnimations[1].update(delta);
                if (this.penaltyB == 0 && this.pendingAnimations[1].finished) {
                    this.levelPhase = 8;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 8:
                if (this.rowSlideX3 > this.enemyPath.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.rowSlideX3 -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.rowSlideX3 <= this.enemyPath.x) {
                            this.rowSlideX3 = (short) this.enemyPath.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 9;
                this.phaseCounter = 0;
                return;
            case 9:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount3++;
                    if (this.penaltyC == 0 && this.rowWaitCount3 == 2) {
                        this.pendingAnimations[2].setFrame(0);
                    }
                    if (this.penaltyC > 0 && this.rowWaitCount3 >= 4) {
                        this.levelPhase = 10;
                        this.phaseTimer = 0;
                    }
                }
                this.pendingAnimations[2].update(delta);
                if (this.penaltyC == 0 && this.pendingAnimations[2].finished) {
                    this.levelPhase = 10;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 10:
                if (this.rowSlideX4 > this.enemyPath.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.rowSlideX4 -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.rowSlideX4 <= this.enemyPath.x) {
                            this.rowSlideX4 = (short) this.enemyPath.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 11;
                this.phaseCounter = 0;
                return;
            case 11:
                this.phaseCounter += delta;
                if (this.phaseCounter >= this.phaseDuration) {
                    this.phaseCounter = 0;
                    this.rowWaitCount4++;
                    if (this.penaltyD == 0 && this.rowWaitCount4 == 2) {
                        this.pendingAnimations[3].setFrame(0);
                    }
                    if (this.penaltyD > 0 && this.rowWaitCount4 >= 4) {
                        this.levelPhase = 12;
                        this.phaseTimer = 0;
                    }
                }
                this.pendingAnimations[3].update(delta);
                if (this.penaltyD == 0 && this.pendingAnimations[3].finished) {
                    this.levelPhase = 12;
                    this.phaseTimer = 0;
                    return;
                }
                break;
            case 12:
                if (this.resultSlideX > this.towerPanelRect.x) {
                    this.phaseTimer += this.enemySpeed * delta;
                    if (this.phaseTimer >= MathUtil.stepThreshold) {
                        int steps = MathUtil.clampSteps(this.phaseTimer);
                        this.resultSlideX -= steps;
                        this.phaseTimer -= MathUtil.stepRemainder(steps);
                        if (this.resultSlideX <= this.towerPanelRect.x) {
                            this.resultSlideX = (short) this.towerPanelRect.x;
                            return;
                        }
                    }
                    break;
                }
                this.levelPhase = 13;
                this.phaseCounter = 0;
                return;
            case 13:
                if (this.spawnsLeft > 0) {
                    int lane;
                    for (lane = Math.abs(RandomUtil.random.nextInt() % 6); this.enemyRemaining[lane] == 0; lane = Math.abs(RandomUtil.random.nextInt() % 6)) {
                    }
                    this.enemyGrid[lane][this.enemyRemaining[lane] - 1].moving = true;
                    this.enemyRemaining[lane]--;
                    this.spawnsLeft--;
                    this.gold += this.goldPerEnemy;
                } else {
                    this.gold = this.game.stats.gold;
                }
                for (int lane = 0; lane < 6; lane++) {
                    for (int slot = 0; slot < this.enemyCounts[lane]; slot++) {
                        if (this.enemyGrid[lane][slot].moving) {
                            int fallSpeed = 3930;
                            int step = MathUtil.clampSteps(3930 * delta);
                            if (this.enemyGrid[lane][slot].position.y + step >= this.enemyGrid[lane][slot].targetY) {
                                this.enemyGrid[lane][slot].position.y = this.enemyGrid[lane][slot].targetY;
                                this.enemyGrid[lane][slot].moving = false;
                                this.enemiesDone++;
                            } else {
                                this.enemyGrid[lane][slot].position.y += step;
                            }
                        }
                    }
                }
                if (this.enemiesDone >= this.spawnsTotal) {
                    this.levelPhase = 14;
                }
                break;
            default:
                break;
        }
    }

    public void releaseResultAnimations() {
        if (this.pendingAnimations != null) {
            for (int index = 0; index < this.pendingAnimations.length; index++) {
                this.pendingAnimations[index].release();
                this.pendingAnimations[index] = null;
            }
            this.pendingAnimations = null;
        }
        this.panelBox = null;
        this.titleBox = null;
        this.towerPanelRect = null;
        this.enemyPath = null;
    }

    public void initLevelLayout() {
        this.panelBox = new Rect();
        this.titleBox = new Rect();
        this.towerPanelRect = new Rect();
        this.enemyPath = new Rect();
        this.phaseDuration = 150;
        this.padding = 4;
        this.enemySpeed = MathUtil.parseFixed("0.8");
        this.panelBox.width = menu.panelImage.getWidth();
        this.panelBox.height = menu.panelImage.getHeight();
        this.panelBox.x = (GameCanvas.screenWidth - this.panelBox.width) >> 1;
        this.panelBox.y = (GameCanvas.screenHeight - this.panelBox.height) >> 1;
        this.panelSlideY = (short) (GameCanvas.screenHeight + 20);
        this.titleBox.width = menu.buttonSelectedImage.getWidth();
        this.titleBox.height = menu.buttonSelectedImage.getHeight();
        this.enemyPath.width = menu.buttonImage.getWidth();
        this.enemyPath.height = menu.buttonImage.getHeight();
        this.titleBox.x = (GameCanvas.screenWidth - this.titleBox.width) >> 1;
        this.titleBox.y = this.panelBox.y - (this.titleBox.height >> 1);
        this.titleSlideY = (short) (-20 - this.titleBox.height);
        this.rowSpacing = (this.titleBox.height / 3) + (this.titleBox.height / 7);
        this.rowMaxX = ((this.panelBox.x + this.panelBox.width) - (this.padding << 1)) - this.enemyPath.width;
        this.enemyPath.x = this.rowMaxX;
        this.enemyPath.y = this.titleBox.y + this.titleBox.height + (this.enemyPath.height >> 1) + (this.enemyPath.height / 3);
        this.rowSlideX0 = (short) (GameCanvas.screenWidth + 20);
        this.rowWaitCount0 = 0;
        this.rowSlideX1 = (short) (GameCanvas.screenWidth + 20);
        this.rowWaitCount1 = 0;
        this.rowSlideX2 = (short) (GameCanvas.screenWidth + 20);
        this.rowWaitCount2 = 0;
        this.rowSlideX3 = (short) (GameCanvas.screenWidth + 20);
        this.rowWaitCount3 = 0;
        this.rowSlideX4 = (short) (GameCanvas.screenWidth + 20);
        this.rowWaitCount4 = 0;
        this.resultSlideX = (short) (GameCanvas.screenWidth + 20);
        this.towerPanelRect.width = this.enemyPath.width;
        this.towerPanelRect.height = this.enemyPath.height;
        this.towerPanelRect.x = ((this.panelBox.x + this.panelBox.width) - this.towerPanelRect.width) - (this.padding << 2);
        this.towerPanelRect.y = (((this.panelBox.y + this.panelBox.height) - this.padding) - this.rowSpacing) - this.towerPanelRect.height;
        this.valueX = this.towerPanelRect.x + (this.towerPanelRect.width >> 1);
        this.valueY = (this.towerPanelRect.y + ((this.towerPanelRect.height - AppCore.lineHeight) >> 1)) - 1;
        this.gold = 0;
        this.barX = this.enemyPath.x + ((this.enemyPath.width - this.spriteSheet.getAnimation(6).getFrameWidth(0)) >> 1);
        this.barY = (this.enemyPath.height - this.spriteSheet.getAnimation(6).getFrameHeight(0)) >> 1;
        this.goldX = this.enemyPath.x + ((this.enemyPath.width - this.enemySprites[5].width) >> 1);
        this.goldY = (this.enemyPath.height - this.enemySprites[5].height) >> 1;
        if (this.game.stats.statA < 0) {
            this.penaltyA = -(this.game.stats.statA * 2);
        } else {
            this.penaltyA = 0;
        }
        if (this.game.stats.statB < 0) {
            this.penaltyB = -(this.game.stats.statB * 1);
        } else {
            this.penaltyB = 0;
        }
        if (this.game.stats.statC < 0) {
            this.penaltyC = -(this.game.stats.statC * 1);
        } else {
            this.penaltyC = 0;
        }
        if (this.game.stats.statD < 0) {
            this.penaltyD = -(this.game.stats.statD * 3);
        } else {
            this.penaltyD = 0;
        }
        this.game.stats.gold += this.penaltyA + this.penaltyB + this.penaltyC + this.penaltyD;
        int totalGold = this.game.stats.gold;
        this.enemies = null;
        int stepA = 18;
        int stepB = 24;
        int[][] gridSpec = new int[6][4];
        this.enemiesDone = 0;
        short spriteW = this.enemySprites[6].width;
        short spriteH = this.enemySprites[6].height;
        int laneX = this.panelBox.x + this.padding;
        int[][] lanes = new int[6][];
        int[] lane0 = new int[4];
        lane0[0] = 3;
        lane0[1] = laneX;
        lane0[2] = (this.towerPanelRect.y + this.towerPanelRect.height) - spriteH;
        lanes[0] = lane0;
        int[] lane1 = new int[4];
        lane1[0] = 6;
        lane1[1] = (laneX + (spriteW << 1)) - 4;
        lane1[2] = ((this.towerPanelRect.y + this.towerPanelRect.height) - spriteH) + (spriteH >> 1);
        lanes[1] = lane1;
        int[] lane2 = new int[4];
        lane2[0] = 3;
        lane2[1] = (laneX + (spriteW * 3)) - 8;
        lane2[2] = ((this.towerPanelRect.y + this.towerPanelRect.height) - spriteH) - (this.padding / 2);
        lanes[2] = lane2;
        int[] lane3 = new int[4];
        lane3[0] = 4;
        lane3[1] = (laneX + spriteW) - 2;
        lane3[2] = (this.towerPanelRect.y + this.towerPanelRect.height) - (spriteH << 1);
        lanes[3] = lane3;
        int[] lane4 = new int[4];
        lane4[0] = 2;
        lane4[1] = (laneX + spriteW) - 2;
        lane4[2] = (((this.panelBox.y + this.panelBox.height) - spriteH) - this.padding) - (spriteH >> 1);
        lanes[4] = lane4;
        int[] lane5 = new int[4];
        lane5[0] = 1;
        lane5[1] = (laneX + (spriteW << 1)) - 4;
        lane5[2] = ((this.panelBox.y + this.panelBox.height) - spriteH) - this.padding;
        lanes[5] = lane5;
        int[][] laneSpec = lanes;
        if (this.enemyGrid != null) {
            for (int index = 0; index < this.enemyGrid.length; index++) {
                if (this.enemyGrid[index] != null) {
                    this.enemyGrid[index] = null;
                }
            }
            this.enemyGrid = null;
        }
        if (this.enemyGrid == null) {
            this.enemyGrid = new Enemy[laneSpec.length][];
            for (int index = 0; index < this.enemyGrid.length; index++) {
                if (laneSpec[index][0] > 0) {
                    this.enemyGrid[index] = new Enemy[laneSpec[index][0]];
                }
            }
        }
        int placed = 0;
        int total = 0;
        for (int lane = 0; lane < laneSpec.length; lane++) {
            total += laneSpec[lane][0];
            this.enemyCounts[lane] = laneSpec[lane][0];
            this.enemyRemaining[lane] = laneSpec[lane][0];
        }
        this.goldPerEnemy = total > 0 ? totalGold / total : 0;
        int enemyTotal = total;
        this.spawnsLeft = total;
        this.spawnsTotal = total;
        if (total > 0) {
            this.enemies = new Enemy[total];
        }
        int laneIndex = 0;
        while (total-- > 0) {
            if (laneSpec[laneIndex][0] == 0) {
                laneIndex++;
            }
            this.enemies[enemyTotal - 1 - total] = new Enemy();
            this.enemies[enemyTotal - 1 - total].position.x = laneSpec[laneIndex][1] + Math.abs(RandomUtil.random.nextInt() % 4);
            this.enemies[enemyTotal - 1 - total].targetY = (short) (laneSpec[laneIndex][2] - laneSpec[laneIndex][3] * 6);
            this.enemies[enemyTotal - 1 - total].moving = false;
            this.enemies[enemyTotal - 1 - total].position.y = -20;
            laneSpec[laneIndex][3]++;
            laneSpec[laneIndex][0]--;
            this.enemyGrid[laneIndex][laneSpec[laneIndex][0]] = this.enemies[enemyTotal - 1 - total];
        }
        this.pendingAnimations = new AnimatedSprite[4];
        for (int index = 0; index < 4; index++) {
            this.pendingAnimations[index] = new AnimatedSprite(this.spriteSheet, 1, -1);
        }
        this.levelPhase = 0;
        GameCanvas.levelIndex++;
        if (GameCanvas.levelIndex > 7) {
            GameCanvas.levelIndex = 7;
        }
        this.game.stats.score += this.game.stats.maxValues[4];
        this.game.save();
        this.game.clearState2();
    }

    public void drawLevelResult(Graphics graphics) {
        AppCore.fontRenderer.setColor(AppCore.colorHighlight);
        if (this.levelPhase >= 0) {
            graphics.drawImage(menu.panelImage, this.panelBox.x, this.panelSlideY, 20);
        }
        if (this.levelPhase > 0) {
            graphics.drawImage(menu.buttonSelectedImage, this.titleBox.x, this.titleSlideY, 20);
            AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(11), this.titleBox.x + (this.titleBox.width >> 1), this.titleSlideY + ((this.titleBox.height - AppCore.lineHeight) >> 1) - 1, 17);
        }
        int rowY = this.enemyPath.y;
        int iconX = this.panelBox.x + this.padding;
        String text = "";
        int textOffset = (this.enemyPath.height - AppCore.lineHeight) >> 1;
        if (this.levelPhase >= 2) {
            graphics.drawImage(menu.buttonImage, this.rowSlideX0, rowY, 20);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.enemySprites[0].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY + (this.enemyPath.height >> 1) - (this.enemySprites[0].height >> 1);
            this.enemySprites[0].paint(graphics, iconX, iconY, 0);
        }
        if (this.levelPhase >= 3 && this.rowWaitCount0 > 0) {
            AppCore.fontRenderer.drawString(graphics, this.spacedTimeText, this.enemyPath.x + (this.enemyPath.width >> 1), rowY + textOffset, 17);
        }
        int rowY2 = rowY + (this.enemyPath.height + this.rowSpacing);
        if (this.levelPhase >= 4) {
            graphics.drawImage(menu.buttonImage, this.rowSlideX1, rowY2, 20);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.enemySprites[1].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY2 + (this.enemyPath.height >> 1) - (this.enemySprites[1].height >> 1);
            this.enemySprites[1].paint(graphics, iconX, iconY, 0);
        }
        if (this.levelPhase >= 5) {
            iconX += this.enemySprites[1].width;
            if (this.rowWaitCount1 > 0) {
                String valueText;
                int valueTextX;
                if (this.penaltyA > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[0] - this.game.stats.statA)).append(" / ").append(this.game.stats.maxValues[0]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[0])).append(" / ").append(this.game.stats.maxValues[0]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                AppCore.fontRenderer.drawString(graphics, valueText, valueTextX, rowY2 + textOffset, 17);
            }
            if (this.rowWaitCount1 > 1) {
                if (this.penaltyA > 0) {
                    this.enemySprites[5].paint(graphics, this.goldX, rowY2 + this.goldY, 0);
                } else {
                    this.pendingAnimations[0].paint(graphics, null, this.barX, rowY2 + this.barY);
                }
            }
            if (this.rowWaitCount1 > 2 && this.penaltyA > 0) {
                String penaltyText = new StringBuffer("$").append(this.penaltyA).toString();
                int penaltyX = this.enemyPath.x + (this.enemyPath.width >> 1) + (this.enemySprites[5].width >> 1) + (((this.enemyPath.width >> 1) - (this.enemySprites[5].width >> 1)) >> 1);
                AppCore.fontRenderer.drawString(graphics, penaltyText, penaltyX, rowY2 + textOffset, 17);
            }
        }
        int rowY3 = rowY2 + (this.enemyPath.height + this.rowSpacing);
        if (this.levelPhase >= 6) {
            graphics.drawImage(menu.buttonImage, this.rowSlideX2, rowY3, 20);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.enemySprites[2].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY3 + (this.enemyPath.height >> 1) - (this.enemySprites[2].height >> 1);
            this.enemySprites[2].paint(graphics, iconX, iconY, 0);
        }
        if (this.levelPhase >= 7) {
            iconX += this.enemySprites[2].width;
            if (this.rowWaitCount2 > 0) {
                String valueText;
                int valueTextX;
                if (this.penaltyB > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[1] - this.game.stats.statB)).append(" / ").append(this.game.stats.maxValues[1]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[1])).append(" / ").append(this.game.stats.maxValues[1]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                AppCore.fontRenderer.drawString(graphics, valueText, valueTextX, rowY3 + textOffset, 17);
            }
            if (this.rowWaitCount2 > 1) {
                if (this.penaltyB > 0) {
                    this.enemySprites[5].paint(graphics, this.goldX, rowY3 + this.goldY, 0);
                } else {
                    this.pendingAnimations[1].paint(graphics, null, this.barX, rowY3 + this.barY);
                }
            }
            if (this.rowWaitCount2 > 2 && this.penaltyB > 0) {
                String penaltyText = new StringBuffer("$").append(this.penaltyB).toString();
                int penaltyX = this.enemyPath.x + (this.enemyPath.width >> 1) + (this.enemySprites[5].width >> 1) + (((this.enemyPath.width >> 1) - (this.enemySprites[5].width >> 1)) >> 1);
                AppCore.fontRenderer.drawString(graphics, penaltyText, penaltyX, rowY3 + textOffset, 17);
            }
        }
        int rowY4 = rowY3 + (this.enemyPath.height + this.rowSpacing);
        if (this.levelPhase >= 8) {
            graphics.drawImage(menu.buttonImage, this.rowSlideX3, rowY4, 20);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.enemySprites[3].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY4 + (this.enemyPath.height >> 1) - (this.enemySprites[3].height >> 1);
            this.enemySprites[3].paint(graphics, iconX, iconY, 0);
        }
        if (this.levelPhase >= 9) {
            iconX += this.enemySprites[3].width;
            if (this.rowWaitCount3 > 0) {
                String valueText;
                int valueTextX;
                if (this.penaltyC > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[2] - this.game.stats.statC)).append(" / ").append(this.game.stats.maxValues[2]).toString();
                    valueTextX = iconX + ((this.goldX - iconX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[2])).append(" / ").append(this.game.stats.maxValues[2]).toString();
                    valueTextX = iconX + ((this.barX - iconX) >> 1);
                }
                AppCore.fontRenderer.drawString(graphics, valueText, valueTextX, rowY4 + textOffset, 17);
            }
            if (this.rowWaitCount3 > 1) {
                if (this.penaltyC > 0) {
                    this.enemySprites[5].paint(graphics, this.goldX, rowY4 + this.goldY, 0);
                } else {
                    this.pendingAnimations[2].paint(graphics, null, this.barX, rowY4 + this.barY);
                }
            }
            if (this.rowWaitCount3 > 2 && this.penaltyC > 0) {
                String penaltyText = new StringBuffer("$").append(this.penaltyC).toString();
                int penaltyX = this.enemyPath.x + (this.enemyPath.width >> 1) + (this.enemySprites[5].width >> 1) + (((this.enemyPath.width >> 1) - (this.enemySprites[5].width >> 1)) >> 1);
                AppCore.fontRenderer.drawString(graphics, penaltyText, penaltyX, rowY4 + textOffset, 17);
            }
        }
        int rowY5 = rowY4 + (this.enemyPath.height + this.rowSpacing);
        if (this.levelPhase >= 10) {
            graphics.drawImage(menu.buttonImage, this.rowSlideX4, rowY5, 20);
            int centeredX = this.panelBox.x + this.padding + ((this.rowMaxX - (this.panelBox.x + this.padding) - this.enemySprites[4].width) >> 1);
            iconX = centeredX > this.panelBox.x + this.padding ? centeredX : this.panelBox.x + this.padding;
            int iconY = rowY5 + (this.enemyPath.height >> 1) - (this.enemySprites[4].height >> 1);
            this.enemySprites[4].paint(graphics, iconX, iconY, 0);
        }
        if (this.levelPhase >= 11) {
            int textStartX = iconX + this.enemySprites[4].width;
            if (this.rowWaitCount4 > 0) {
                String valueText;
                int valueTextX;
                if (this.penaltyD > 0) {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[3] - this.game.stats.statD)).append(" / ").append(this.game.stats.maxValues[3]).toString();
                    valueTextX = textStartX + ((this.goldX - textStartX) >> 1);
                } else {
                    valueText = new StringBuffer(String.valueOf(this.game.stats.maxValues[3])).append(" / ").append(this.game.stats.maxValues[3]).toString();
                    valueTextX = textStartX + ((this.barX - textStartX) >> 1);
                }
                AppCore.fontRenderer.drawString(graphics, valueText, valueTextX, rowY5 + textOffset, 17);
            }
            if (this.rowWaitCount4 > 1) {
                if (this.penaltyD > 0) {
                    this.enemySprites[5].paint(graphics, this.goldX, rowY5 + this.goldY, 0);
                } else {
                    this.pendingAnimations[3].paint(graphics, null, this.barX, rowY5 + this.barY);
                }
            }
            if (this.rowWaitCount4 > 2 && this.penaltyD > 0) {
                String penaltyText = new StringBuffer("$").append(this.penaltyD).toString();
                int penaltyX = this.enemyPath.x + (this.enemyPath.width >> 1) + (this.enemySprites[5].width >> 1) + (((this.enemyPath.width >> 1) - (this.enemySprites[5].width >> 1)) >> 1);
                AppCore.fontRenderer.drawString(graphics, penaltyText, penaltyX, rowY5 + textOffset, 17);
            }
        }
        int rowY6 = rowY5 + (this.enemyPath.height + this.rowSpacing);
        if (this.levelPhase >= 12) {
            graphics.drawImage(menu.buttonImage, this.resultSlideX, this.towerPanelRect.y, 20);
        }
        if (this.levelPhase >= 13) {
            AppCore.fontRenderer.drawString(graphics, new StringBuffer("$ ").append(this.gold).toString(), this.valueX, this.valueY, 20);
            if (this.enemies != null) {
                for (int index = 0; index < this.enemies.length; index++) {
                    this.enemySprites[6].paint(graphics, this.enemies[index].position.x, this.enemies[index].position.y, 0);
                }
            }
        }
        if (this.levelPhase >= 14) {
            this.game.drawButtons(graphics, 5, 11);
        }
    }

    public void loadIconSprites() {
        if (this.iconSprites == null) {
            this.iconSprites = ResourceLoader.loadByteArray(36864);
        }
        if (this.bannerSprites == null) {
            this.bannerSprites = ResourceLoader.loadByteArray(37888);
        }
    }

    public void buyTower() {
        int cost = this.game.levelSelect.selectedUnit.pendingScore();
        int kindIndex = this.game.levelSelect.selectedUnit.firstPending();
        if (this.game.stats.gold >= cost) {
            this.game.stats.gold -= cost;
            switch (kindIndex) {
                case 0:
                    this.game.stats.statA -= this.game.levelSelect.selectedUnit.getCount(kindIndex);
                    break;
                case 1:
                    this.game.stats.statB -= this.game.levelSelect.selectedUnit.getCount(kindIndex);
                    break;
                case 2:
                    this.game.stats.statC -= this.game.levelSelect.selectedUnit.getCount(kindIndex);
                    break;
                case 3:
                    this.game.stats.statD -= this.game.levelSelect.selectedUnit.getCount(kindIndex);
                    break;
                default:
                    break;
            }
            this.game.levelSelect.selectedUnit.setCount(0, kindIndex);
            if (this.selectedTower.kind == 0) {
                if (this.selectedTower.isEmpty()) {
                    this.game.levelSelect.selectedUnit.state = 3;
                } else {
                    this.game.levelSelect.markIdle(this.selectedTower);
                }
            } else {
                this.game.levelSelect.selectedUnit.state = 3;
            }
            GameCanvas.screenState = 19;
            GameCanvas.previousState = GameCanvas.screenState;
            this.game.showMessage(58, AppCore.colorDefault);
        }
    }

    public void drawLoading(Graphics graphics) {
        BackgroundDraw.drawBackgroundLayer(graphics);
        this.loadPercent = (byte) ((GameCanvas.loadStep * 100) / 25);
        if (this.loadPercent >= 100) {
            this.loadPercent = 100;
        }
        graphics.setColor(16777215);
        int barWidth = (GameCanvas.screenWidth / 100) * 100;
        int barHeight = 10;
        int barTop = (GameCanvas.screenHeight - 10) >> 1;
        int barLeft = (GameCanvas.screenWidth - barWidth) >> 1;
        int borderColor = 2495489;
        int fillColor = 13395456;
        graphics.setColor(13395456);
        graphics.fillRect(barLeft + 3, barTop + 3, (this.loadPercent * (barWidth / 100)) - 3, 4);
        graphics.setColor(2495489);
        DrawUtil.fillRectColor(graphics, barLeft, barTop, barWidth, 9);
        DrawUtil.fillRectColor(graphics, barLeft + 1, barTop + 1, barWidth - 2, 7);
        DrawUtil.fillRectColor(graphics, barLeft + 2, barTop + 2, barWidth - 4, 5);
        if (this.loadPercent < 100) {
            GameCanvas.loadStep++;
            return;
        }
        pauseMenuItems();
        this.game.hero.pause();
        GameCanvas.screenState = Constants.levelStartStates[GameCanvas.levelIndex];
        GameCanvas.previousState = GameCanvas.screenState;
        if (GameCanvas.screenState == 16) {
            if (GameCanvas.levelIndex == 0) {
                this.dialogOpen = false;
                this.levelOneWon = true;
                this.dialogScreen.state = 1;
            } else if (GameCanvas.levelIndex == 1) {
                this.levelTwoWon = true;
                this.dialogOpen = true;
                this.dialogScreen.state = 12;
            }
            this.dialogScreen.prepare();
            this.dialogScreen.start();
        }
    }

    public void useBonus() {
        if (this.game.gameOver && this.game.stats.bonusCount > 0) {
            this.game.stats.bonusCount--;
            restartLevel();
        }
    }

    public void updateWaveState() {
        int active = 0;
        if (this.game.hero.state >= 12 && this.game.hero.state <= 15) {
            active = 1;
        } else if (this.game.gameOver) {
            active = 1;
        } else if (this.menuItems != null) {
            for (int index = 0; index < this.menuItems.size(); index++) {
                if (((Tower) this.menuItems.elementAt(index)).kind == 2) {
                    active = 1;
                    if (GameCanvas.screenState == 28) {
                        if (!this.game.flagTwo) {
                            this.leftBadge = ResourceLoader.getImage(60417);
                            this.rightBadge = ResourceLoader.getImage(60416);
                        }
                        this.game.showMessage(72, AppCore.colorDefault);
                        GameCanvas.screenState = 26;
                        GameCanvas.previousState = GameCanvas.screenState;
                        setItems();
                        break;
                    }
                    if (!this.game.flagTwo) {
                        this.leftBadge = ResourceLoader.getImage(60417);
                        this.rightBadge = ResourceLoader.getImage(60416);
                        this.game.showMessage(72, AppCore.colorDefault);
                        GameCanvas.screenState = 21;
                        GameCanvas.previousState = GameCanvas.screenState;
                        setItems();
                    }
                    break;
                }
            }
        }
        if (active != 0 && !this.waveActive) {
            this.game.levelSelect.setAllStates((byte) 5);
            this.waveActive = true;
            return;
        }
        if (active == 0 && this.waveActive) {
            this.game.levelSelect.setAllStates((byte) 1);
            this.waveActive = false;
        }
    }

    public void updateScreen(int delta) {
        switch (GameCanvas.screenState) {
            case 3:
                this.game.level.update(delta);
                break;
            case 4:
                this.game.level.update(delta);
                updateWaveState();
                this.game.levelSelect.update(delta);
                if (this.game.gameOver) {
                    this.pulseTimer += delta;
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
                if (this.wavesFinished) {
                    checkWavesOver();
                    break;
                }
                checkEndScreen();
                break;
            case 5:
                updateWaveIntro(delta);
                break;
            case 7:
            case 10:
                GameCanvas.update(delta);
                break;
            case 8:
            case 9:
                this.game.shop.update(GameCanvas.timer.elapsed());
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
                GameCanvas.update(this.frameDelta);
                break;
            case 12:
                updateLevelResult(delta);
                break;
            case 14:
                updateEndScreen(delta);
                break;
            case 15:
                this.tutorialScreen.update(delta);
                break;
            case 16:
                if (GameCanvas.levelIndex < 7) {
                    this.game.level.update(delta);
                }
                this.dialogScreen.update(delta);
                break;
            case 25:
                updateEnding(delta);
                break;
            case 28:
                if (AppCore.selectedIndex == -1 && this.game.level != null) {
                    this.game.level.clearScrollFlags();
                }
                this.game.level.update(delta);
                updateWaveState();
                this.game.levelSelect.update(delta);
                updateHeroInput();
                break;
            default:
                break;
        }
        if (this.game.gameOver) {
            this.frameCounter++;
            if (this.frameCounter >= 100) {
                this.frameCounter = 0;
            }
        }
    }

    public void updateHeroInput() {
        this.game.hero.clearInputs();
        if (this.waveActive) {
            this.game.hero.addInput(1);
        }
    }

    public void initWaveIntro() {
        this.resultReady = false;
        this.stepDuration = 150;
        this.stepTimer = 0;
        this.progressStep = 0;
        this.panelRect.width = background.getWidth();
        this.panelRect.height = background.getHeight();
        this.panelRect.x = (GameCanvas.screenWidth - this.panelRect.width) >> 1;
        this.panelRect.y = (GameCanvas.screenHeight - this.panelRect.height) >> 1;
        int frameWidth = this.mapView.getFrameWidth(0);
        int frameHeight = this.mapView.getFrameHeight(0);
        this.frameCount = this.mapView.getFrameCount(0);
        int pad = Constants.progressPadding;
        this.progressAnimX = (GameCanvas.screenWidth - frameWidth) >> 1;
        this.progressAnimY = this.panelRect.y + pad * 2;
        this.progressBarWidth = frameWidth;
        this.progressBarX = (GameCanvas.screenWidth - this.progressBarWidth) >> 1;
        this.progressBarY = this.progressAnimY + frameHeight + (pad >> 1);
        this.progressBarHeight = pad;
        this.progressRect.x = this.progressAnimX;
        this.progressRect.y = this.progressBarY;
        this.progressRect.height = pad;
        this.stepWidth = frameWidth / (this.frameCount - 1) + 1;
        this.progressRect.width = this.progressStep * this.stepWidth;
        AppCore.fontRenderer.setColor(AppCore.colorDefault);
        AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(50), this.panelRect.width - 20);
        AppCore.textBox.getHeight();
        this.textX = (short) (this.panelRect.x + 10);
        this.textY = (short) (this.panelRect.y + (this.panelRect.height >> 1) + 2);
    }

    public void updateWaveIntro(int delta) {
        if (!this.resultReady) {
            this.stepTimer += delta;
            if (this.stepTimer >= this.stepDuration) {
                this.stepTimer = 0;
                this.progressStep++;
                if (this.progressStep >= this.frameCount) {
                    this.progressStep = this.frameCount - 1;
                    this.resultReady = true;
                    this.wavesFinished = true;
                    this.game.levelSelect.relocate();
                }
                this.progressRect.width = this.progressStep * this.stepWidth;
                if (this.progressRect.width >= this.progressBarWidth) {
                    this.progressRect.width = this.progressBarWidth;
                }
            }
        }
    }

    public void drawWaveIntro(Graphics graphics) {
        dimScreen(graphics);
        graphics.drawImage(background, this.panelRect.x, this.panelRect.y, 20);
        if (!this.resultReady) {
            this.mapView.drawSprite(graphics, false, 0, this.progressStep, this.progressAnimX, this.progressAnimY, 0);
            graphics.setColor(13395456);
            graphics.fillRect(this.progressRect.x, this.progressRect.y, this.progressRect.width, this.progressRect.height);
            GameCanvas.drawBandedRect(graphics, this.progressBarX, this.progressBarY, this.progressBarWidth, this.progressBarHeight, Constants.progressColors, Constants.activeBandStyle);
            return;
        }
        if (GameCanvas.levelIndex == 0 && this.dialogScreen.backgroundImage != null) {
            graphics.drawImage(this.dialogScreen.backgroundImage, GameCanvas.screenWidth >> 1, this.panelRect.y + Constants.logoOffset, 33);
        }
        graphics.drawImage(this.titleImage, GameCanvas.screenWidth >> 1, this.panelRect.y + 4, 17);
        AppCore.fontRenderer.setColor(AppCore.colorDefault);
        AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(50), this.panelRect.width - 20);
        AppCore.textBox.draw(graphics, this.textX, this.textY, 17);
        int buttonTop = (this.panelRect.y + this.panelRect.height) - menu.buttonRect.height - (menu.buttonRect.height >> 1);
        int textOffset = ((menu.buttonRect.height - AppCore.lineHeight) >> 1) - 1;
        AppCore.fontRenderer.setColor(AppCore.colorHighlight);
        graphics.drawImage(menu.buttonImage, GameCanvas.screenWidth >> 1, buttonTop, 17);
        if (KeyState.isSelected(21)) {
            graphics.drawImage(menu.buttonSelectedImage, GameCanvas.screenWidth >> 1, buttonTop, 17);
        }
        AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(1), GameCanvas.screenWidth >> 1, buttonTop + textOffset, 17);
    }

    public void initEnding() {
        this.stepDuration = 100;
        this.stepTimer = 0;
        this.frameIndex = 0;
        this.frameCount = this.mapBackground.getFrameCount(0);
        AppCore.fontRenderer.setColor(AppCore.colorHighlight);
    }

    public void loadMapBackground() {
        fontIcons = ResourceLoader.loadImageFrames(2049, ResourceLoader.loadTextArray(2064));
        this.mapBackground = new TileMap(this.game);
        this.mapBackground.load(59392, ImageIds.idsC, 0);
        this.groundY = (short) (GameCanvas.screenHeight - this.mapBackground.getFrameHeight(0));
    }

    public void releaseMapBackground() {
        this.mapBackground.releaseImages();
        this.mapBackground.releaseData();
        this.mapBackground = null;
        fontIcons = null;
    }

    public void updateEnding(int delta) {
        this.stepDuration = (short) ((new int[]{50, 50, 50, 50, 50, 200, 10, 10, 10, 10, 10, 10, 20, 10, 10, 10, 20, 10, 10, 100, 50,
                7, 20, 7, 20, 7, 20, 7, 30, 20, 100, 50, 50, 50, 50, 150, 2, 1, 100, 200})[this.frameIndex] * 10);
        this.stepTimer += delta;
        if (this.stepTimer >= this.stepDuration) {
            this.stepTimer = 0;
            this.frameIndex++;
            if (this.frameIndex >= this.frameCount) {
                this.frameIndex = (short) ((byte) this.frameCount - 1);
            }
        }
    }

    public void drawEnding(Graphics graphics) {
        this.mapBackground.drawSprite(graphics, false, 0, this.frameIndex, 0, this.groundY, 0);
        if (this.frameIndex > 20 && this.frameIndex < 32) {
            if (this.frameIndex % 2 == 1) {
                AppCore.fontRenderer.setColor(fontIcons);
                if (GameCanvas.layoutFlipped) {
                    AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(95), 5, GameCanvas.screenHeight - AppCore.lineHeight - 3, 20);
                    return;
                }
                AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(95), GameCanvas.screenWidth - 5, GameCanvas.screenHeight - AppCore.lineHeight - 3, 24);
                return;
            }
        } else if (this.frameIndex == this.frameCount - 1) {
            AppCore.fontRenderer.setColor(AppCore.colorHighlight);
            if (GameCanvas.layoutFlipped) {
                AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(96), 5, GameCanvas.screenHeight - AppCore.lineHeight - 3, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(96), GameCanvas.screenWidth - 5, GameCanvas.screenHeight - AppCore.lineHeight - 3, 24);
            }
            this.game.drawButtons(graphics, 5, -1);
        }
    }

    public void initEndScreen() {
        this.stepDuration = 100;
        this.stepTimer = 0;
        this.animDone = false;
        this.animStep = 0;
        this.offsetY = -8;
        this.panelRect.width = background.getWidth();
        this.panelRect.height = background.getHeight();
        this.panelRect.x = (GameCanvas.screenWidth - this.panelRect.width) >> 1;
        this.panelRect.y = (GameCanvas.screenHeight - this.panelRect.height) >> 1;
        int totalWidth = this.enemySprites[1].width + this.enemySprites[2].width + this.enemySprites[3].width + this.enemySprites[4].width + this.enemySprites[7].width * 3 + this.spacing * 6;
        this.bannerX = (short) ((GameCanvas.screenWidth - totalWidth) >> 1);
        this.bannerY = (short) (this.panelRect.y + AppCore.margin);
        this.bannerY2 = (short) (this.bannerY + ((this.enemySprites[3].height - this.enemySprites[7].height) >> 1));
        AppCore.fontRenderer.setColor(AppCore.colorDefault);
        if (GameCanvas.levelIndex == 0) {
            AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(47), this.panelRect.width - 20);
        } else {
            AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(48), this.panelRect.width - 20);
        }
        int height = AppCore.textBox.getHeight();
        this.textX = (short) (this.panelRect.x + 10);
        int rowBottom = (this.panelRect.y + this.panelRect.height) - (menu.buttonRect.height << 1);
        int rowTop = this.bannerY + this.enemySprites[3].height;
        this.textY = (short) (rowTop + ((rowBottom - rowTop - height) >> 1));
        this.animFrames = new AnimatedSprite[4];
        for (int index = 0; index < 4; index++) {
            this.animFrames[index] = new AnimatedSprite(this.spriteSheet, 1, -1);
        }
        this.animFrames[this.animStep].setFrame(0);
    }

    public void updateEndScreen(int delta) {
        if (!this.animDone) {
            this.animFrames[this.animStep].update(delta);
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

    public void drawEndScreen(Graphics graphics) {
        dimScreen(graphics);
        graphics.drawImage(background, this.panelRect.x, this.panelRect.y, 20);
        if (this.dialogScreen.backgroundImage != null && GameCanvas.levelIndex == 0) {
            graphics.drawImage(this.dialogScreen.backgroundImage, GameCanvas.screenWidth >> 1, this.panelRect.y + Constants.logoOffset, 33);
        }
        int drawX = this.bannerX;
        short drawY = this.bannerY;
        for (int index = 0; index < 4; index++) {
            this.enemySprites[1 + index].paint(graphics, drawX, drawY, 0);
            if (index <= this.animStep) {
                int frameWidth = this.spriteSheet.getAnimation(6).getFrameWidth(0);
                int frameX = drawX + this.enemySprites[1 + index].width - ((frameWidth >> 1) + frameWidth / 3);
                int frameY = drawY + this.offsetY;
                this.animFrames[index].paint(graphics, null, frameX, frameY);
            }
            drawX += this.spacing + this.enemySprites[1 + index].width;
            if (index < 3) {
                this.enemySprites[7].paint(graphics, drawX, this.bannerY2, 0);
                drawX += this.spacing + this.enemySprites[7].width;
            }
        }
        if (this.animDone) {
            AppCore.fontRenderer.setColor(AppCore.colorDefault);
            if (GameCanvas.levelIndex == 0) {
                AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(47), this.panelRect.width - 20);
            } else {
                AppCore.textBox.layout(AppCore.fontRenderer, AppCore.textTable.get(48), this.panelRect.width - 20);
            }
            AppCore.textBox.draw(graphics, this.textX, this.textY, 17);
            int buttonTop = (this.panelRect.y + this.panelRect.height) - (menu.buttonRect.height << 1);
            int textOffset = ((menu.buttonRect.height - AppCore.lineHeight) >> 1) - 1;
            AppCore.fontRenderer.setColor(AppCore.colorHighlight);
            graphics.drawImage(menu.buttonImage, GameCanvas.screenWidth >> 1, buttonTop, 17);
            if (KeyState.isSelected(21)) {
                graphics.drawImage(menu.buttonSelectedImage, GameCanvas.screenWidth >> 1, buttonTop, 17);
            }
            AppCore.fontRenderer.drawString(graphics, AppCore.textTable.get(49), GameCanvas.screenWidth >> 1, buttonTop + textOffset, 17);
        }
    }

    public void checkEndScreen() {
        if (!this.game.gameOver && this.game.stats.hasLivesLeft()) {
            GameCanvas.screenState = 14;
            GameCanvas.previousState = GameCanvas.screenState;
            initEndScreen();
            setItems();
        }
    }

    public void checkWavesOver() {
        if (this.game.stats.countdown <= 0) {
            pauseMenuItems();
            this.game.hero.pause();
            if (GameCanvas.levelIndex >= 0 && GameCanvas.levelIndex <= 2 || GameCanvas.levelIndex == 7) {
                GameCanvas.screenState = 16;
                GameCanvas.previousState = GameCanvas.screenState;
                this.dialogOpen = false;
                if (GameCanvas.levelIndex == 0) {
                    this.dialogScreen.state = 11;
                } else if (GameCanvas.levelIndex == 1) {
                    this.dialogScreen.state = 14;
                } else if (GameCanvas.levelIndex == 2) {
                    this.dialogScreen.state = 16;
                } else if (GameCanvas.levelIndex == 7) {
                    releaseStateResources();
                    loadMapBackground();
                    this.dialogScreen.state = 17;
                }
                this.dialogScreen.start();
                this.app.sendCommand((byte) 4);
                return;
            }
            this.game.showMessage(92, AppCore.colorDefault);
            GameCanvas.screenState = 11;
            GameCanvas.previousState = GameCanvas.screenState;
            this.app.sendCommand((byte) 4);
            setItems();
        }
    }

    public void updateClock(int delta) {
        this.elapsedMillis += (long) delta;
        if (this.elapsedMillis >= 1000L) {
            this.elapsedSeconds += 1L;
            this.elapsedMillis -= 1000L;
        }
        long totalSeconds = this.elapsedSeconds;
        this.game.stats.hours = (int) (totalSeconds / 3600L);
        long rest = totalSeconds % 3600L;
        this.game.stats.minutes = (int) (rest / 60L);
        this.game.stats.seconds = (int) (rest % 60L);
    }

    public void paint(Graphics graphics) {
        if (GameCanvas.screenState != 1) {
            GameCanvas.timer.mark();
            this.frameDelta = 0;
            if (GameCanvas.screenState != 2) {
                this.frameDelta = GameCanvas.timer.elapsed();
                if (this.frameDelta >= 1000) {
                    GameCanvas.timer.reset();
                    this.frameDelta = 0;
                }
                if ((GameCanvas.screenState != 16 || GameCanvas.screenState == 16 && this.dialogOpen) && GameCanvas.screenState != 15 && GameCanvas.screenState != 6) {
                    updateClock(this.frameDelta);
                }
                updateScreen(this.frameDelta);
            } else {
                GameCanvas.update(GameCanvas.timer.elapsed());
            }
            paintScreen(graphics);
        } else {
            updateStateTransition();
            drawLoading(graphics);
        }
    }

    public void loadTowerMenuImages() {
        if (this.leftArrowImage == null) {
            this.leftArrowImage = ResourceLoader.getImage(8192);
        }
        if (this.rightArrowImage == null) {
            this.rightArrowImage = ResourceLoader.getImage(8193);
        }
        if (this.numberImages == null) {
            this.numberImages = ResourceLoader.loadByteArray(19456);
        }
    }

    public void openTowerMenu() {
        this.towerMenuIndex = 0;
        if (this.selectedTower.kind != 2 && this.selectedTower.kind != 3) {
            this.towerMenuCount = 2;
        } else {
            this.towerMenuCount = 1;
        }
        if (this.selectedTower.kind == 2) {
            this.priceImage = ResourceLoader.getImage(34820);
        } else {
            switch (this.selectedTower.firstPending()) {
                case 0:
                    this.priceImage = ResourceLoader.getImage(9216);
                    break;
                case 1:
                    this.priceImage = ResourceLoader.getImage(9217);
                    break;
                case 2:
                    this.priceImage = ResourceLoader.getImage(9219);
                    break;
                case 3:
                    this.priceImage = ResourceLoader.getImage(9218);
                    break;
                default:
                    break;
            }
        }
        if (this.towerMenuCount == 2 && this.game.levelSelect.selectedUnit.pendingScore() > this.game.stats.gold) {
            this.towerMenuIndex = 1;
        }
        int width = menu.panelImage.getWidth();
        int height = menu.panelImage.getHeight();
        int left = (GameCanvas.screenWidth - width) >> 1;
        int top = (GameCanvas.screenHeight - height) >> 1;
        int width1 = this.leftArrowImage.getWidth();
        int height1 = this.leftArrowImage.getHeight();
        this.tileWidth = width1;
        this.tileHeight = height1;
        if (this.selectedTower.kind == 3) {
            this.tileY = (top + height) - (height1 << 1);
            this.tileX = left + ((width - width1) >> 1);
        } else if (this.selectedTower.kind == 2) {
            this.tileY = (top + height) - (height1 << 1);
            this.tileX = left + ((width - width1) >> 1);
        } else if (this.selectedTower.kind == 0) {
            int gap = height1 / 3;
            int colX = left + ((width - width1) >> 1);
            int rowY = (top + height) - ((height1 << 1) + (height1 >> 1) + gap);
            for (int index = 0; index < this.towerMenuCount; index++) {
                if (index == 0) {
                    this.tileX = colX;
                    this.tileY = rowY;
                } else if (index == 1) {
                    this.secondTileX = colX;
                    this.secondTileY = rowY;
                }
                rowY += gap + height1;
            }
        }
        setItems();
    }

    public void loadSpriteSheets() {
        this.game.regions = new ScreenRegion[4];
        for (int index = 0; index < this.game.regions.length; index++) {
            this.game.regions[index] = new ScreenRegion();
        }
        int halfRows = this.game.level.rowCount / 2;
        int halfCols = this.game.level.colCount / 2;
        this.game.regions[0].setBounds(0, 0, halfRows, halfCols);
        this.game.regions[1].setBounds(0, halfCols + 1, halfRows, this.game.level.colCount - 1);
        this.game.regions[2].setBounds(halfRows + 1, 0, this.game.level.rowCount - 1, halfCols);
        this.game.regions[3].setBounds(halfRows + 1, halfCols + 1, this.game.level.rowCount - 1, this.game.level.colCount - 1);
        Vector vector = new Vector<>();
        for (int regionIndex = 0; regionIndex < this.game.regions.length; regionIndex++) {
            for (int row = this.game.regions[regionIndex].left; row <= this.game.regions[regionIndex].right; row++) {
                for (int col = this.game.regions[regionIndex].top; col <= this.game.regions[regionIndex].bottom; col++) {
                    Cell2 cell = this.game.level.cells[row * this.game.level.colCount + col];
                    if ((cell.getParamBits() & 1) > 0) {
                        vector.addElement(cell);
                    }
                }
            }
            this.game.regions[regionIndex].collectIds(vector);
            vector.removeAllElements();
        }
        for (int regionIndex = 0; regionIndex < this.game.regions.length; regionIndex++) {
            for (int idIndex = 0; idIndex < this.game.regions[regionIndex].ids.length; idIndex++) {
                try {
                    this.game.level.getCell(this.game.regions[regionIndex].ids[idIndex]).getEffect().restart();
                } catch (Exception e) {
                }
            }
        }
    }

    public void updateSelectedTowerInfo() {
        if (this.game.levelSelect != null && !this.game.gameOver) {
            this.selectedTower = null;
            int selectedIndex = this.game.levelSelect.selectedIndex;
            if (selectedIndex >= 0) {
                this.game.levelSelect.selectUnit(selectedIndex);
                this.selectedTower = this.game.levelSelect.getSelectedUnit();
                switch (this.selectedTower.kind) {
                    case 0:
                    case 3:
                        this.app.sendCommand((byte) 2);
                        GameCanvas.screenState = 7;
                        openTowerMenu();
                        return;
                    case 1:
                        if (this.routeDone) {
                            pauseMenuItems();
                            this.game.hero.pause();
                            this.routeDone = false;
                            GameCanvas.screenState = 16;
                            GameCanvas.previousState = GameCanvas.screenState;
                            this.dialogOpen = true;
                            this.dialogScreen.state = 15;
                            this.dialogScreen.prepare();
                            this.dialogScreen.start();
                            return;
                        }
                        GameCanvas.screenState = 9;
                        GameCanvas.previousState = GameCanvas.screenState;
                        this.game.shop.open(this.selectedTower, 1);
                        return;
                    case 2:
                        GameCanvas.screenState = 10;
                        openTowerMenu();
                        this.app.sendCommand((byte) 2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void drawBox(Graphics graphics, int x, int y, byte[] box) {
        graphics.setColor(Constants.boxColors[0]);
        graphics.fillRect(x + box[0], y + box[1], box[2], box[3]);
        graphics.setColor(Constants.boxColors[1]);
        graphics.fillRect(x + box[0] + 1, y + box[1] + 1, box[2] - 2, box[3] - 2);
    }

    public void drawHud(Graphics graphics) {
        AppCore.fontRenderer.setColor(AppCore.colorHud);
        int slotWidth = 32;
        int digitX = this.hudIcons[0].getX(0);
        int digitY = this.hudIcons[0].getY(0);
        int slotX = 0;
        graphics.setColor(Constants.hudColors[0]);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, 21);
        graphics.setColor(Constants.hudColors[1]);
        graphics.fillRect(0, 20, GameCanvas.screenWidth, 1);
        if (!this.wavesFinished) {
            drawBox(graphics, 0, 0, Constants.statBox);
            this.hudIcons[2].paint(graphics, 0, 0, 0);
            if (this.game.stats.statA <= -10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(-this.game.stats.statA).toString(), 0 + digitX, digitY, 20);
            } else if (this.game.stats.statA < 0) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(-this.game.stats.statA).toString(), 0 + digitX, digitY, 20);
            } else if (this.game.stats.statA == 0) {
                this.hudIcons[0].paint(graphics, 0, 0, 0);
            } else if (this.game.stats.statA < 10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(this.game.stats.statA).toString(), 0 + digitX, digitY, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.statA).toString(), 0 + digitX, digitY, 20);
            }
            if (this.game.stats.statA < 0) {
                this.hudIcons[1].paint(graphics, 0, 0, 0);
            }
            int slotX1 = 32;
            drawBox(graphics, 32, 0, Constants.statBox);
            this.hudIcons[3].paint(graphics, 0, 0, 0);
            if (this.game.stats.statB <= -10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(-this.game.stats.statB).toString(), 32 + digitX, digitY, 20);
            } else if (this.game.stats.statB < 0) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(-this.game.stats.statB).toString(), 32 + digitX, digitY, 20);
            } else if (this.game.stats.statB == 0) {
                this.hudIcons[0].paint(graphics, 32, 0, 0);
            } else if (this.game.stats.statB < 10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(this.game.stats.statB).toString(), 32 + digitX, digitY, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.statB).toString(), 32 + digitX, digitY, 20);
            }
            if (this.game.stats.statB < 0) {
                this.hudIcons[1].paint(graphics, 32, 0, 0);
            }
            int slotX2 = 64;
            drawBox(graphics, 64, 0, Constants.statBox);
            this.hudIcons[4].paint(graphics, 0, 0, 0);
            if (this.game.stats.statC <= -10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(-this.game.stats.statC).toString(), 64 + digitX, digitY, 20);
            } else if (this.game.stats.statC < 0) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(-this.game.stats.statC).toString(), 64 + digitX, digitY, 20);
            } else if (this.game.stats.statC == 0) {
                this.hudIcons[0].paint(graphics, 64, 0, 0);
            } else if (this.game.stats.statC < 10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(this.game.stats.statC).toString(), 64 + digitX, digitY, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.statC).toString(), 64 + digitX, digitY, 20);
            }
            if (this.game.stats.statC < 0) {
                this.hudIcons[1].paint(graphics, 64, 0, 0);
            }
            int slotX3 = 96;
            drawBox(graphics, 96, 0, Constants.statBox);
            this.hudIcons[5].paint(graphics, 0, 0, 0);
            if (this.game.stats.statD <= -10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(-this.game.stats.statD).toString(), 96 + digitX, digitY, 20);
            } else if (this.game.stats.statD < 0) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(-this.game.stats.statD).toString(), 96 + digitX, digitY, 20);
            } else if (this.game.stats.statD == 0) {
                this.hudIcons[0].paint(graphics, 96, 0, 0);
            } else if (this.game.stats.statD < 10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(this.game.stats.statD).toString(), 96 + digitX, digitY, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.statD).toString(), 96 + digitX, digitY, 20);
            }
            if (this.game.stats.statD < 0) {
                this.hudIcons[1].paint(graphics, 96, 0, 0);
            }
        } else {
            drawBox(graphics, (this.hudIcons[7].width >> 1) + (this.hudIcons[7].width >> 2), 0, Constants.goldBox);
            this.hudIcons[7].paint(graphics, 0, 0, 0);
            int countdownX = 54;
            digitY = this.hudIcons[0].getY(0);
            if (this.game.stats.countdown <= 0) {
                this.hudIcons[0].paint(graphics, 54, 0, 0);
            } else if (this.game.stats.countdown < 10) {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer("0").append(this.game.stats.countdown).toString(), 54, digitY, 20);
            } else {
                AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.countdown).toString(), 54, digitY, 20);
            }
        }
        int boxX = 128;
        if (GameCanvas.goldHighlight) {
            GameCanvas.drawBandedRect(graphics, 128 + Constants.goldBox[0], 0 + Constants.goldBox[1], Constants.goldBox[2], Constants.goldBox[3], Constants.highlightColors, Constants.activeBandStyle);
            GameCanvas.goldHighlight = false;
        } else {
            GameCanvas.drawBandedRect(graphics, 128 + Constants.goldBox[0], 0 + Constants.goldBox[1], Constants.goldBox[2], Constants.goldBox[3], Constants.boxColors, Constants.normalBandStyle);
        }
        this.hudIcons[6].paint(graphics, 0, 0, 0);
        AppCore.fontRenderer.drawString(graphics, new StringBuffer().append(this.game.stats.gold).toString(), 128 + digitX + 1, digitY, 20);
        int timeX = GameCanvas.screenWidth - 58;
        drawBox(graphics, timeX, 0, Constants.timeBox);
        drawTime(graphics, timeX + 1, digitY);
    }

    public void attachTowersToHero() {
        for (int index = 0; index < this.menuItems.size(); index++) {
            Tower tower = (Tower) this.menuItems.elementAt(index);
            tower.setTile(this.game.hero.getTile());
            tower.kind = 5;
        }
    }

    public void restartLevel() {
        for (int index = 0; index < this.menuItems.size(); index++) {
            Tower tower = (Tower) this.menuItems.elementAt(index);
            tower.setTile((Cell2) null);
            tower.kind = 8;
        }
        this.game.gameOver = false;
        this.selectedTower.state = 1;
        this.game.levelSelect.markIdle(this.selectedTower);
        this.app.sendRequest();
    }

    public void disableTowers() {
        for (int index = 0; index < this.menuItems.size(); index++) {
            ((Tower) this.menuItems.elementAt(index)).kind = 9;
        }
    }

    public void drawScrollArrow(Graphics graphics, int side) {
        int thickness = 8;
        graphics.setColor(255, 255, 255);
        switch (side) {
            case 0: {
                if (this.game.level.scrollLeft) {
                    graphics.setColor(2562057);
                }
                int lineWidth = 1;
                short length = 1;
                int x = 0;
                int y = (GameCanvas.screenHeight - 1) >> 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, 1, length);
                    length += 2;
                    y = (GameCanvas.screenHeight - length) >> 1;
                    x++;
                }
                return;
            }
            case 1: {
                if (this.game.level.scrollRight) {
                    graphics.setColor(2562057);
                }
                int lineWidth = 1;
                short length = 1;
                int x = GameCanvas.screenWidth - 1;
                int y = (GameCanvas.screenHeight - 1) >> 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, 1, length);
                    length += 2;
                    y = (GameCanvas.screenHeight - length) >> 1;
                    x--;
                }
                break;
            }
            case 2: {
                if (this.game.level.scrollUp) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int lineHeight = 1;
                int x = (GameCanvas.screenWidth - 1) >> 1;
                int y = 23;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, length, 1);
                    length += 2;
                    x = (GameCanvas.screenWidth - length) >> 1;
                    y++;
                }
                return;
            }
            case 3: {
                if (this.game.level.scrollDown) {
                    graphics.setColor(2562057);
                }
                short length = 1;
                int lineHeight = 1;
                int x = (GameCanvas.screenWidth - 1) >> 1;
                int y = GameCanvas.screenHeight - 1;
                for (int step = 8; step >= 0; step--) {
                    graphics.fillRect(x, y, length, 1);
                    length += 2;
                    x = (GameCanvas.screenWidth - length) >> 1;
                    y--;
                }
                return;
            }
            default:
                break;
        }
    }

    public void assignCellAnimator(Cell2 cell) {
        if (cell.hasParamBit(2)) {
            cell.getPart(2).animator = new SpriteAnimator(this.enemyAnimA);
            cell.getPart(2).animator.setStartFrame(0);
            cell.getPart(2).animator.setLoopFrame(0);
            return;
        }
        if (cell.hasParamBit(4)) {
            cell.getPart(2).animator = new SpriteAnimator(this.enemyAnimB);
            cell.getPart(2).animator.setStartFrame(0);
            cell.getPart(2).animator.setLoopFrame(0);
            return;
        }
        if (cell.hasParamBit(16)) {
            cell.getPart(2).animator = new SpriteAnimator(this.enemyAnimC);
            cell.getPart(2).animator.setStartFrame(0);
            cell.getPart(2).animator.setLoopFrame(0);
            return;
        }
        if (cell.hasParamBit(64)) {
            cell.getPart(2).animator = new SpriteAnimator(this.enemyAnimD);
            cell.getPart(2).animator.setStartFrame(0);
            cell.getPart(2).animator.setLoopFrame(0);
        }
    }

    public static void dimScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        ((DrawUtil) AppCore.gameCanvas).fillTranslucent(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 150);
    }

    public void drawControls(Graphics graphics) {
        GameCanvas.buttonSprites[0].paint(graphics, this.buttonX, this.buttonY, 0);
        GameCanvas.buttonSprites[5].paint(graphics, this.helpX, this.helpY, 0);
        if (this.game.hero.dirUp) {
            GameCanvas.buttonSprites[1].paint(graphics, this.buttonX, this.buttonY, 0);
        }
        if (this.game.hero.dirRight) {
            GameCanvas.buttonSprites[2].paint(graphics, this.buttonX + GameCanvas.buttonSprites[1].width, this.buttonY, 0);
        }
        if (this.game.hero.dirLeft) {
            GameCanvas.buttonSprites[3].paint(graphics, this.buttonX, this.buttonY + GameCanvas.buttonSprites[1].height, 0);
        }
        if (this.game.hero.dirDown) {
            GameCanvas.buttonSprites[4].paint(graphics, this.buttonX + GameCanvas.buttonSprites[3].width, this.buttonY + GameCanvas.buttonSprites[2].height, 0);
        }
        if (KeyState.isSelected(21)) {
            GameCanvas.buttonSprites[6].paint(graphics, this.helpX, this.helpY, 0);
        }
    }

    public void setItems() {
        switch (GameCanvas.screenState) {
            case 1:
                releaseCellsUpdate();
                return;
            case 2:
                switch (this.selectedSlot) {
                    case 0:
                        releaseCellsUpdate();
                        Config.touchCount = menu.slots[this.selectedSlot].count;
                        for (int index = 0; index < Config.touchCount; index++) {
                            setItem(index, (GameCanvas.screenWidth - Constants.menuItemBox[2]) >> 1, menu.itemRects[index].y, Constants.menuItemBox[2], Constants.menuItemBox[3], 21);
                        }
                        BaseScreen.visibleItems = Config.touchCount;
                        return;
                    case 1:
                    case 3:
                        Config.touchCount = 2;
                        releaseCellsUpdate();
                        addItem(AppCore.rectLeft.x, AppCore.rectLeft.y, AppCore.rectLeft.width, AppCore.rectLeft.height, 27);
                        addItem(AppCore.rectRight.x, AppCore.rectRight.y, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                        return;
                    case 2:
                        Config.touchCount = 3;
                        releaseCellsUpdate();
                        addItem(menu.contentRect.x, (menu.contentRect.y + (menu.buttonRect.height << 1)) - (menu.buttonRect.height >> 1), menu.contentRect.width, menu.buttonRect.height, 1);
                        addItem(menu.contentRect.x, (menu.contentRect.y + menu.contentRect.height) - menu.buttonRect.height, menu.contentRect.width, menu.buttonRect.height, 6);
                        addItem(AppCore.rectRight.x, AppCore.rectRight.y, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                        break;
                    default:
                        break;
                }
                return;
            case 4: {
                if (WavesMIDlet.cheatEnabled) {
                    Config.touchCount = 10;
                    releaseCellsUpdate();
                    addItem((GameCanvas.screenWidth - 60) >> 1, 0, 60, 60, 16);
                    addItem(0, (GameCanvas.screenHeight - 60) >> 1, 60, 60, 17);
                    addItem(GameCanvas.screenWidth - 60, (GameCanvas.screenHeight - 60) >> 1, 60, 60, 19);
                } else {
                    Config.touchCount = 7;
                    releaseCellsUpdate();
                }
                int centerX = this.buttonX + (GameCanvas.buttonSprites[0].width >> 1);
                int centerY = this.buttonY + (GameCanvas.buttonSprites[0].height >> 1);
                addItem(centerX - 54, centerY - 54, 54, 54, 1);
                addItem(centerX, centerY - 54, 54, 54, 5);
                addItem(centerX - 54, centerY, 54, 54, 2);
                addItem(centerX, centerY, 54, 54, 6);
                addItem(this.helpX + (GameCanvas.buttonSprites[5].width >> 1) - 27 - 10, this.helpY + (GameCanvas.buttonSprites[5].height >> 1) - 27 - 10, 74, 74, 21);
                addItem(AppCore.rectRight.x, 21, AppCore.rectRight.width, AppCore.rectRight.height, 27);
                if (this.game.gameOver && this.game.stats.bonusCount > 0) {
                    if (GameCanvas.layoutFlipped) {
                        addItem(GameCanvas.screenWidth - 48, 21, 48, 48, 29);
                        return;
                    }
                    addItem(AppCore.rectLeft.x, 21, 48, 48, 29);
                    return;
                }
                addItem(AppCore.rectLeft.x, 21, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                return;
            }
            case 5: {
                releaseCellsUpdate();
                Config.touchCount = 1;
                int buttonTop = (this.panelRect.y + this.panelRect.height) - menu.buttonRect.height - (menu.buttonRect.height >> 1);
                addItem(((GameCanvas.screenWidth - menu.buttonRect.width) >> 1) - 10, buttonTop, menu.buttonRect.width + 20, menu.buttonRect.height + 20, 21);
                return;
            }
            case 6:
            case 12:
                releaseCellsUpdate();
                Config.touchCount = 2;
                addItem(AppCore.rectLeft.x, AppCore.rectLeft.y, AppCore.rectLeft.width, AppCore.rectLeft.height, 27);
                addItem(AppCore.rectRight.x, AppCore.rectRight.y, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                return;
            case 7:
            case 10:
                releaseCellsUpdate();
                Config.touchCount = 1 + this.towerMenuCount;
                if (this.towerMenuCount == 1) {
                    addItem(this.tileX - 10, this.tileY, this.tileWidth + 20, this.tileHeight + 20, 21);
                } else {
                    addItem(this.tileX - 10, this.tileY - 15, this.tileWidth + 20, this.tileHeight + 15, 21);
                    addItem(this.secondTileX - 10, this.secondTileY, this.tileWidth + 20, this.tileHeight + 15, 21);
                }
                addItem(AppCore.rectRight.x, AppCore.rectRight.y, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                return;
            case 8:
            case 9:
                this.game.shop.setItems();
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
                Config.touchCount = 1;
                releaseCellsUpdate();
                addItem(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 8);
                return;
            case 14: {
                releaseCellsUpdate();
                Config.touchCount = 1;
                int rowY = (this.panelRect.y + this.panelRect.height) - (menu.buttonRect.height << 1);
                addItem(((GameCanvas.screenWidth - menu.buttonRect.width) >> 1) - 10, rowY, menu.buttonRect.width + 20, menu.buttonRect.height + 20, 21);
                return;
            }
            case 16:
                this.dialogScreen.setItems();
                return;
            case 25:
                Config.touchCount = 1;
                releaseCellsUpdate();
                addItem(AppCore.rectLeft.x, AppCore.rectLeft.y, AppCore.rectRight.width, AppCore.rectRight.height, 27);
                return;
            case 28:
                Config.touchCount = 6;
                releaseCellsUpdate();
                addItem((GameCanvas.screenWidth - 60) >> 1, 0, 60, 60, 1);
                addItem(GameCanvas.screenWidth - 60, (GameCanvas.screenHeight - 60) >> 1, 60, 60, 5);
                addItem(0, (GameCanvas.screenHeight - 60) >> 1, 60, 60, 2);
                addItem((GameCanvas.screenWidth - 60) >> 1, GameCanvas.screenHeight - 60, 60, 60, 6);
                addItem(AppCore.rectRight.x, 21, AppCore.rectRight.width, AppCore.rectRight.height, 27);
                addItem(AppCore.rectRight.x, AppCore.rectRight.y, AppCore.rectRight.width, AppCore.rectRight.height, 29);
                return;
            default:
                break;
        }
    }
}
