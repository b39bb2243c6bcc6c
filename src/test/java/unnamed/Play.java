package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

// The play scene driven as a player does: keys and taps through the real GameScreen2, the game's state read.
final class Play {
    /**
     * Key codes as the game reads them: the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameScreen3 world() {
        return GameScreen2.instance.world;
    }

    static GameScreen screen() {
        return GameScreen2.instance.world.gameScreen;
    }

    // starts the MIDlet (`stage` > 0: saved as the progress first) and passes the front end to the stage map
    static GameScreen2 toStageMap(String jad, int stage) throws Exception {
        GameScreen2 g = Phone.game("Glu-Locale: en\n" + jad);
        // Stage 0 keeps the saved progress as it is; a higher stage is written before the front
        // end is passed.
        if (stage > 0) {
            GameScreen3.stageIndex = stage;
            g.world.saveProgress();
        }
        // Up to 30 presses, stopping on the stage map (scene 1, GameFlags state 11). Menu state 3
        // of scene 0 takes the right soft key.
        for (int i = 0; i < 30 && !(g.sceneManager.getCurrentIndex() == 1 && GameFlags.state == 11); i++) {
            Phone.key(g.sceneManager.getCurrentIndex() == 0 && MenuScreen.state == 3 ? SOFT_RIGHT : FIRE);
        }
        return g;
    }

    static void startStage() throws Exception {
        Phone.key(FIRE);
        loaded();
    }

    static void loaded() throws Exception {
        waitFor("the stage", new Phone.Condition() {
            public boolean holds() {
                // Mode 1 is the stage still loading.
                return GameScreen2.instance.sceneManager.getCurrentIndex() == 2 && GameScreen3.mode != 1;
            }
        });
    }

    // through the opening dialog (fire) or the shop (left soft key) into play
    static void toPlay() throws Exception {
        loaded();
        // At most six presses; mode 15 is the shop, which the left soft key leaves.
        for (int i = 0; i < 6 && GameScreen3.mode != 4; i++) {
            Phone.key(GameScreen3.mode == 15 ? SOFT_LEFT : FIRE);
        }
        mode(4);
    }

    static void press(int keyCode, int mode) throws Exception {
        Phone.key(keyCode);
        assertEquals("mode", mode, GameScreen3.mode);
    }

    static void fireUntil(int mode) throws Exception {
        // At most 80 presses, then the mode must match.
        for (int i = 0; i < 80 && GameScreen3.mode != mode; i++) {
            Phone.key(FIRE);
        }
        assertEquals(mode, GameScreen3.mode);
    }

    static void mode(final int m) throws Exception {
        waitFor("mode " + m, new Phone.Condition() {
            public boolean holds() {
                return GameScreen3.mode == m;
            }
        });
    }

    /**
     * Every Play wait allows 20 seconds.
     */
    static void waitFor(String what, Phone.Condition c) throws Exception {
        Phone.waitFor(what, 20000, c);
    }
    /**
     * Held longer than Phone.key allows, so a move or scroll runs for ms milliseconds.
     */
    static void hold(int keyCode, int ms) throws Exception {
        GameScreen2.instance.keyPressed(keyCode);
        Thread.sleep(ms);
        GameScreen2.instance.keyReleased(keyCode);
        Thread.sleep(120);
    }

    // the centre of the first touch item of key id `key`
    static int[] at(int key) {
        int i = 0;
        // An id that no item has runs past the end of Scene.items and throws.
        while (Scene.items[i].index != key) {
            i++;
        }
        Bounds b = Scene.items[i].bounds;
        // The centre is rounded down by integer division: an item at x 10, 21 wide, is tapped at x
        // 20.
        return new int[] {b.x + b.width / 2, b.y + b.height / 2};
    }

    static void holdTap(int key, int ms) throws Exception {
        int[] p = at(key);
        GameScreen2.instance.pointerPressed(p[0], p[1]);
        Thread.sleep(ms);
        GameScreen2.instance.pointerReleased(p[0], p[1]);
        Thread.sleep(120);
    }

    static void tap(int key) throws Exception {
        holdTap(key, 120);
    }

    // sets the hero down on a cell (the walk there is not the job under test)
    static void place(int cell) throws Exception {
        Rig c = world().level.getCell(cell);
        world().hero.setTranslation(c.getGridCenter().x, c.getGridCenter().y, 0);
        world().hero.setRig(c);
        Thread.sleep(200);
    }

    // the message box's text; string id as the box shows it
    static String shown() throws Exception {
        // Both fields are private, so they are read by reflection.
        Field box = ScrollableText.class.getDeclaredField("textBox");
        Field text = TextWrapper.class.getDeclaredField("text");
        box.setAccessible(true);
        text.setAccessible(true);
        return (String) text.get(box.get(world().messageBox));
    }

    // the row the tower menu's marker is drawn at in a frame (-1: none)
    static int markerY() {
        // A one-element array lets the anonymous graphics write the row it saw. A later draw of
        // the marker overwrites an earlier one.
        final int[] row = {-1};
        J2SEMutableImage img = new J2SEMutableImage(400, 400);
        Graphics2D awt = (Graphics2D) img.getImage().getGraphics();
        awt.setClip(0, 0, 400, 400);
        // Draws as usual, but notes the y of every draw of the tower menu's marker image.
        J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, img) {
            public void drawImage(Image image, int x, int y, int anchor) {
                if (image == screen().tileMarkerImage) {
                    row[0] = y;
                }
                super.drawImage(image, x, y, anchor);
            }
        };
        // Paints while holding the canvas's monitor, so the frame is not drawn while other code
        // locked on the same canvas runs.
        synchronized (GameScreen2.instance) {
            screen().paintFrame(g);
        }
        return row[0];
    }

    static String string(int id) {
        StringBuffer s = new StringBuffer(GameScreen2.strings.get(id));
        // Stored strings mark breaks as <br>; the box shows newlines.
        StringUtil.replaceAll(s, "<br>", "\n");
        return s.toString();
    }
}
