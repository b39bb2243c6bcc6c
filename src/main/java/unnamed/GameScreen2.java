/*
 * Main canvas driving startup, input and drawing. While loading, each render runs one initialize
 * step chosen by the shared tick counter and draws a progress bar, ending loading at tick 25;
 * after that render hands painting to the scene manager. update first checks the screen
 * orientation, then forwards pressed and released keys and at most one queued pointer event to the
 * scene manager, hero, level or game screen. Fonts, glyph sets, string table and touch state are
 * static fields shared by every instance.
 */
package unnamed;

import Main.WavesMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen2 extends BaseCanvas {

    /**
     * Sound slots created by loadSounds; null until the first load, so each use checks it first.
     */
    private ButtonBar sounds;
    public static BitmapFont font;
    public SceneManager sceneManager;
    public GameScreen3 world;
    private boolean started;
    private boolean pending;
    private boolean hidden;
    private boolean locked;
    public static TextTable strings;
    public static TextWrapper textWrapper;
    /**
     * Loading percentage, tickCounter * 100 / 25 capped at 100.
     */
    int progress;
    boolean loading;
    public static GameScreen2 instance;
    public static boolean soundOn;
    public static int keyState;
    public static SpriteFrame glyphSetA[];
    public static SpriteFrame glyphSetB[];
    public static SpriteFrame glyphSetC[];
    public static int heightC;
    public static int heightA;
    public static int heightB;
    public static Image background;
    public static int touchX;
    public static int touchY;
    public static int touchState;
    /**
     * Pointer of the current event, used as the slot in touchedItems, which has two slots.
     */
    byte pointerIndex;
    /**
     * Item hit by each pointer, -1 when the touch missed everything.
     */
    public int touchedItems[];
    public int pointerFlags[];
    public static int lastKey;
    public static int prevKey;
    public static Bounds leftSoftKeyArea;
    public static Bounds rightSoftKeyArea;
    /**
     * True while the screen has the wrong orientation; update then skips input and render shows
     * only the rotate hint.
     */
    static boolean resizing = false;
    /**
     * Shorter and longer screen side, recorded on event 0 and compared against the live size in
     * update.
     */
    short minSide;
    short maxSide;
    Settings menuConfig;

    /**
     * Resets tickCounter to 0 so render replays initialize from its first step; the static
     * background image is loaded only once across instances.
     */
    public GameScreen2(MIDlet midlet) {
        super(midlet);
        instance = this;
        loading = true;
        GameScreen3.tickCounter = 0;
        if (background == null) {
            background = SpriteLoader.getImage(1024);
        }
        touchedItems = new int[2];
        pointerFlags = new int[2];
        leftSoftKeyArea = new Bounds();
        rightSoftKeyArea = new Bounds();
    }

    /**
     * Event 0 records the screen size and sorts its sides, 1 stops and disables sound and pauses
     * the scene, 2 resumes, 5 re-enables sound; every event is then passed to the base class.
     */
    public void onEvent(int eventType) {
        if (eventType == 0) {
            GameScreen3.screenWidth = (short) getWidth();
            GameScreen3.screenHeight = (short) getHeight();
            minSide = GameScreen3.screenWidth;
            maxSide = GameScreen3.screenHeight;
            if (GameScreen3.screenHeight < GameScreen3.screenWidth) {
                minSide = GameScreen3.screenHeight;
                maxSide = GameScreen3.screenWidth;
            } else {
                minSide = GameScreen3.screenWidth;
                maxSide = GameScreen3.screenHeight;
            }
        } else if (eventType == 1) {
            if (sounds != null) {
                sounds.stop(-1);
                sounds.setEnabled(false);
            }
            // The loading check keeps these calls off sceneManager, which is created only at tick
            // 4 of loading; mode 1 is skipped too.
            if (!loading && GameScreen3.mode != 1) {
                sceneManager.pause();
            }
        } else if (eventType == 2) {
            resume();
            if (!loading && GameScreen3.mode != 1) {
                sceneManager.resume();
            }
        } else if (eventType == 5 && sounds != null) {
            sounds.setEnabled(true);
        }
        super.onEvent(eventType);
    }

    public void setSize(short w, short h) {
        GameScreen3.screenWidth = w;
        GameScreen3.screenHeight = h;
    }

    public void update() {
        short w = (short) getWidth();
        short h = (short) getHeight();
        // The size counts as wrong only when width differs from the shorter side and height from
        // the longer, e.g. 320x240 against sides 240 and 320; state 1 is set then, and once the
        // size matches again state 2 is set and stale input cleared.
        if (w != minSide && h != maxSide) {
            resizing = true;
            setState(1);
        } else if (resizing) {
            setState(2);
            clearInput();
            resizing = false;
            setSize(w, h);
        }
        // Input is handled only once initialize's step 11 has set started.
        if (started && !resizing) {
            if (GameScreen3.mode != 1) {
                keyState = readKeys();
                pollKeys();
                handleKeysPressed();
                handleKeysReleased();
                // At most one queued pointer event is handled per update; press and release return
                // straight after.
                if (PointerEventQueue.pollEvent()) {
                    pointerIndex = PointerEventQueue.getCurrentPointer();
                    switch (PointerEventQueue.getCurrentType()) {
                        case 1:
                            touchX = PointerEventQueue.getCurrentX();
                            touchY = PointerEventQueue.getCurrentY();
                            onTouchStart();
                            touchState = 0;
                            return;

                        case 2:
                            // Drags act only in scene 2 during modes 4 and 28 and are otherwise
                            // ignored.
                            if (sceneManager.getCurrentIndex() == 2) {
                                if (GameScreen3.mode == 4 || GameScreen3.mode == 28) {
                                    touchX = PointerEventQueue.getCurrentX();
                                    touchY = PointerEventQueue.getCurrentY();
                                    onTouchAction();
                                    touchState = 0;
                                }
                            } else {
                                return;
                            }
                            break;

                        case 3:
                            touchX = PointerEventQueue.getCurrentX();
                            touchY = PointerEventQueue.getCurrentY();
                            onTouchEnd();
                            touchState = 0;
                            return;
                    }
                }
            } else {
                // Mode 1 discards key state and resets the pointer queue.
                clearInput();
                PointerEventQueue.reset();
            }
        }
    }

    /**
     * One loading step per call, picked by tickCounter: 4 builds the world and scene manager, 5
     * fonts, 6 sounds and resources, 7 text widgets, 8 menu settings, 9 screens, 11 saved state
     * and input; other ticks do nothing. Later steps use objects from earlier ones, so the order
     * must hold.
     */
    public void initialize() {
        if (GameScreen3.tickCounter == 4) {
            hidden = false;
            locked = false;
            world = new GameScreen3();
            sceneManager = new SceneManager();
            sceneManager.init(3, world);
        }
        if (GameScreen3.tickCounter == 5) {
            // One font object measures each glyph set's height in turn; set C, applied last, stays
            // active afterwards.
            font = new BitmapFont();
            glyphSetB = SpriteLoader.loadFrames(2050);
            font.setGlyphs(glyphSetB);
            heightB = font.getHeight();
            glyphSetA = SpriteLoader.loadFrames(2049);
            font.setGlyphs(glyphSetA);
            heightA = font.getHeight();
            glyphSetC = SpriteLoader.loadFrames(2048);
            font.setGlyphs(glyphSetC);
            heightC = font.getHeight();
        }
        if (GameScreen3.tickCounter == 6) {
            loadSounds();
            world.loadResources();
        }
        if (GameScreen3.tickCounter == 7) {
            textWrapper = new TextWrapper(this);
            world.dialog = new ScrollableText(this);
            world.messageBox = new ScrollableText(this);
        }
        if (GameScreen3.tickCounter == 8) {
            // Built before tick 9, where screen 0 receives it.
            menuConfig = new Settings();
            menuConfig.looping = true;
            menuConfig.destroyOnLeave = true;
            menuConfig.timeStep = 70L;
        }
        if (GameScreen3.tickCounter == 9) {
            sceneManager.setScreen(0, new MenuScreen(), menuConfig);
            sceneManager.setScreen(1, new GameFlags(), null);
            sceneManager.setScreen(2, new GameScreen(), null);
        }
        if (GameScreen3.tickCounter == 11) {
            world.loadProgress();
            world.loadClock();
            // Screen 0 is marked pending, and started lets update handle input from the next call.
            sceneManager.setPending(0, true);
            GameScreen3.prevMode = 0;
            pending = false;
            started = true;
            PointerEventQueue.setEnabled(true);
            PointerEventQueue.invert(false);
        }
    }

    /**
     * Uses the system font and fixed English text until glyph set A exists and MenuScreen.state is
     * non-zero; the two lines sit heightA above and below the centre.
     */
    public void drawRotateHint(Graphics g) {
        short w = (short) getWidth();
        short h = (short) getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        if (glyphSetA != null && MenuScreen.state != 0) {
            font.setGlyphs(glyphSetA);
            font.drawString(g, strings.getString(101), w >> 1, (h >> 1) - heightA, Graphics.TOP | Graphics.HCENTER);
            font.drawString(g, strings.getString(102), w >> 1, (h >> 1) + heightA, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setFont(Font.getFont(0, 0, 8));
            g.setColor(255, 255, 255);
            g.drawString("Please rotate the screen", w >> 1, (h >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("to view this application", w >> 1, (h >> 1) + 15, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void render(Graphics g) {
        // While the orientation is wrong nothing else is drawn, and loading does not advance.
        if (resizing) {
            drawRotateHint(g);
            return;
        }
        if (!loading) {
            if (started) {
                sceneManager.paint(g);
            }
        } else {
            // initialize sees the counter before it is incremented, so step 4 runs on the fifth
            // render after construction.
            initialize();
            MenuScreen.drawBackground(g);
            if (GameScreen3.tickCounter < 100) {
                GameScreen3.tickCounter++;
            }
            // 25 ticks fill the bar: tick 5 gives 20%, tick 25 gives 100%. The counter itself
            // stops at 100.
            progress = (GameScreen3.tickCounter * 100) / 25;
            if (progress >= 100) {
                progress = 100;
            }
            // Screen width rounded down to a multiple of 100, e.g. 240 gives 200 and anything
            // under 100 gives 0, so one percent is barWidth / 100 pixels.
            int barWidth = (GameScreen3.screenWidth / 100) * 100;
            int barHeight = 10;
            int barY = (GameScreen3.screenHeight - barHeight) >> 1;
            int barX = (GameScreen3.screenWidth - barWidth) >> 1;
            int fill = 0xcc6600;
            int dark = 0x261401;
            g.setColor(fill);
            // Fill starts 3 pixels in; at 50% of a 200-pixel bar it is 50 * 2 - 3 = 97 pixels
            // wide.
            g.fillRect(barX + 3, barY + 3, (progress * (barWidth / 100)) - 3, barHeight - 6);
            g.setColor(dark);
            // Three outlines, each inset one pixel, frame the fill.
            drawBorder(g, barX, barY, barWidth, barHeight - 1);
            drawBorder(g, barX + 1, barY + 1, barWidth - 2, barHeight - 3);
            drawBorder(g, barX + 2, barY + 2, barWidth - 4, barHeight - 5);
            // Loading ends at tick 25, well after initialize's last step at 11.
            if (GameScreen3.tickCounter >= 25) {
                loading = false;
            }
        }
    }

    /**
     * Records the item under this pointer, -1 if none; only pointer 0 forwards the press and
     * remembers its entity id in prevKey.
     */
    public void onTouchStart() {
        touchedItems[pointerIndex] = -1;
        // While loading the slot stays -1 and the scene manager is not touched.
        if (!loading) {
            touchedItems[pointerIndex] = sceneManager.hitTest(touchX, touchY);
            lastKey = sceneManager.pickEntityId(touchX, touchY);
            if (touchedItems[pointerIndex] == -1) {
                return;
            }
            if (pointerIndex == 0) {
                sceneManager.touchPressed(lastKey, touchedItems[0]);
                prevKey = lastKey;
            }
        }
    }

    /**
     * Finds the item under the release point; pointer 0 forwards the release, and the selection is
     * cleared in every case.
     */
    public void onTouchEnd() {
        touchedItems[pointerIndex] = -1;
        touchedItems[pointerIndex] = sceneManager.hitTest(touchX, touchY);
        lastKey = sceneManager.pickEntityId(touchX, touchY);
        if (touchedItems[pointerIndex] == -1) {
            sceneManager.clearSelection();
            return;
        }
        if (pointerIndex == 0) {
            sceneManager.touchReleased(lastKey, touchedItems[0]);
        }
        sceneManager.clearSelection();
    }

    /**
     * A drag over no item undoes the current action: mode 4 clears the hero's directions, mode 28
     * cancels the level drag. A hit from pointer 0 goes to the game screen as a drag.
     */
    public void onTouchAction() {
        touchedItems[pointerIndex] = -1;
        touchedItems[pointerIndex] = sceneManager.hitTest(touchX, touchY);
        lastKey = sceneManager.pickEntityId(touchX, touchY);
        if (touchedItems[pointerIndex] == -1) {
            switch (GameScreen3.mode) {
                case 4:
                    world.hero.clearDirections();
                    break;

                case 28:
                    world.level.cancelDrag();
                    break;
            }
            sceneManager.clearSelection();
            return;
        }
        if (pointerIndex == 0) {
            world.gameScreen.onDrag(lastKey, touchedItems[pointerIndex]);
            prevKey = lastKey;
        }
    }

    /**
     * Forwards each newly pressed key code to the scene manager, skipped while loading.
     */
    public void handleKeysPressed() {
        if (!loading) {
            int value;
            // keys 27 and 29 swap in a mirrored view
            if (wasPressed((byte) 27)) {
                value = 27;
                if (GameScreen3.mirroredView) {
                    value = 29;
                }
                sceneManager.keyPressed(value);
            }
            if (wasPressed((byte) 29)) {
                value = 29;
                if (GameScreen3.mirroredView) {
                    value = 27;
                }
                sceneManager.keyPressed(value);
            }
            if (wasPressed((byte) 1))
                sceneManager.keyPressed(1);
            if (wasPressed((byte) 6))
                sceneManager.keyPressed(6);
            if (wasPressed((byte) 2))
                sceneManager.keyPressed(2);
            if (wasPressed((byte) 5))
                sceneManager.keyPressed(5);
            if (wasPressed((byte) 16))
                sceneManager.keyPressed(16);
            if (wasPressed((byte) 17))
                sceneManager.keyPressed(17);
            if (wasPressed((byte) 18))
                sceneManager.keyPressed(18);
            if (wasPressed((byte) 19))
                sceneManager.keyPressed(19);
            if (wasPressed((byte) 20))
                sceneManager.keyPressed(20);
            // Key 8 is sent as 21.
            if (wasPressed((byte) 21) || wasPressed((byte) 8))
                sceneManager.keyPressed(21);
            if (wasPressed((byte) 22))
                sceneManager.keyPressed(22);
            if (wasPressed((byte) 23))
                sceneManager.keyPressed(23);
            if (wasPressed((byte) 24))
                sceneManager.keyPressed(24);
            if (wasPressed((byte) 25))
                sceneManager.keyPressed(25);
            if (wasPressed((byte) 3))
                sceneManager.keyPressed(3);
            if (wasPressed((byte) 10))
                sceneManager.keyPressed(10);
            if (wasPressed((byte) 4))
                sceneManager.keyPressed(4);
            // Key 26 also moves the canvas to state 3 after the scene has seen it.
            if (wasPressed((byte) 26)) {
                sceneManager.keyPressed(26);
                setState(3);
            }
        }
    }

    /**
     * Release counterpart of handleKeysPressed, without the loading check and with no release sent
     * for keys 3, 4, 10 and 26.
     */
    public void handleKeysReleased() {
        int value;
        // keys 27 and 29 swap in a mirrored view
        if (wasReleased((byte) 27)) {
            value = 27;
            if (GameScreen3.mirroredView) {
                value = 29;
            }
            sceneManager.keyReleased(value);
        }
        if (wasReleased((byte) 29)) {
            value = 29;
            if (GameScreen3.mirroredView) {
                value = 27;
            }
            sceneManager.keyReleased(value);
        }
        if (wasReleased((byte) 1))
            sceneManager.keyReleased(1);
        if (wasReleased((byte) 6))
            sceneManager.keyReleased(6);
        if (wasReleased((byte) 2))
            sceneManager.keyReleased(2);
        if (wasReleased((byte) 5))
            sceneManager.keyReleased(5);
        if (wasReleased((byte) 16))
            sceneManager.keyReleased(16);
        if (wasReleased((byte) 17))
            sceneManager.keyReleased(17);
        if (wasReleased((byte) 18))
            sceneManager.keyReleased(18);
        if (wasReleased((byte) 19))
            sceneManager.keyReleased(19);
        if (wasReleased((byte) 20))
            sceneManager.keyReleased(20);
        if (wasReleased((byte) 21) || wasReleased((byte) 8))
            sceneManager.keyReleased(21);
        if (wasReleased((byte) 22))
            sceneManager.keyReleased(22);
        if (wasReleased((byte) 23))
            sceneManager.keyReleased(23);
        if (wasReleased((byte) 24))
            sceneManager.keyReleased(24);
        if (wasReleased((byte) 25))
            sceneManager.keyReleased(25);
    }

    /**
     * destroyApp(false) asks the MIDlet to shut down but lets it refuse.
     */
    public static void destroy() {
        WavesMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Creates a 10-slot player once and loads only slots still empty, so repeated calls just fill
     * gaps.
     */
    public void loadSounds() {
        if (sounds == null) {
            sounds = new SoundPlayer(this, 10);
        }
        if (!sounds.isLoaded(0)) {
            sounds.load(0, 2071, 1, 1);
        }
        if (!sounds.isLoaded(1)) {
            sounds.load(1, 2074, 1, 1);
        }
        if (!sounds.isLoaded(4)) {
            sounds.load(4, 2070, 1, 1);
        }
        if (!sounds.isLoaded(5)) {
            sounds.load(5, 2069, 1, 1);
        }
        if (!sounds.isLoaded(3)) {
            sounds.load(3, 2068, 1, 1);
        }
        if (!sounds.isLoaded(2)) {
            sounds.load(2, 2065, 1, 1);
        }
        if (!sounds.isLoaded(6)) {
            sounds.load(6, 2066, -1, 1);
        }
        if (!sounds.isLoaded(7)) {
            sounds.load(7, 2067, 1, 1);
        }
        if (!sounds.isLoaded(8)) {
            sounds.load(8, 2073, -1, 1);
        }
        if (!sounds.isLoaded(9)) {
            sounds.load(9, 2072, -1, 1);
        }
    }

    /**
     * Drops the request while slot 0 is still playing; sound is enabled first, since the pause
     * event and stopSounds leave it disabled. Sounds load on demand if none exist yet.
     */
    public void playSound(byte channel) {
        if (soundOn) {
            if (sounds == null) {
                loadSounds();
            }
            if (!sounds.isPlaying(0)) {
                sounds.setEnabled(true);
                sounds.play(0, channel);
            }
        }
    }

    /**
     * Same stop-and-disable as the pause event.
     */
    public void stopSounds() {
        if (sounds != null) {
            sounds.stop(-1);
            sounds.setEnabled(false);
        }
    }

    /**
     * Maps language indices 0 to 5 to string tables; any other index keeps the current table.
     */
    public void setLanguage(int language) {
        switch (language) {
            case 0:
                strings = SpriteLoader.openReader(5121);
                break;

            case 1:
                strings = SpriteLoader.openReader(5122);
                break;

            case 2:
                strings = SpriteLoader.openReader(5120);
                break;

            case 3:
                strings = SpriteLoader.openReader(5123);
                break;

            case 4:
                strings = SpriteLoader.openReader(5125);
                break;

            case 5:
                strings = SpriteLoader.openReader(5124);
                break;
        }
    }
}
