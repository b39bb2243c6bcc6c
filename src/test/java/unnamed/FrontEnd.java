/*
 * Helpers shared by the front-end tests. They press keys and tap through Phone, and wait on game
 * statics such as MenuScreen.state, GameFlags.state and the scene index. They also read private
 * fields by reflection and collect the text a scene draws. A test usually calls toSoundQuestion or
 * toMainMenu to start the game and reach a known state. It then moves on with go(key, state)
 * pairs, each of which waits for the state it expects.
 */
package unnamed;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

// What the front-end tests share.
final class FrontEnd {
    /**
     * The key codes these tests pass to Phone.key for the direction, fire and soft keys.
     */
    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void key(int k) throws Exception {
        Phone.key(k);
    }

    static void menuState(int s) throws Exception {
        Phone.waitFor("MenuScreen state " + s, 8000, () -> MenuScreen.state == s);
    }

    static void flagsState(int s) throws Exception {
        // Both the scene index and the state have to match, so an equal GameFlags.state left over
        // while another scene is showing does not count.
        Phone.waitFor("GameFlags state " + s, 5000,
                () -> GameScreen2.instance.sceneManager.getCurrentIndex() == 1 && GameFlags.state == s);
    }

    static void go(int k, int state) throws Exception {
        key(k);
        flagsState(state);
    }

    static void ended() throws Exception {
        // Waits until the emulator's current MIDlet is no longer a WavesMIDlet.
        Phone.waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main.WavesMIDlet));
    }

    // a tap on the current scene's touch area for a key id
    static void tap(int keyId) throws Exception {
        // Looks for the scene item bound to keyId and taps its horizontal centre.
        for (int i = 0; i < Scene.itemCount; i++) {
            Bounds b = Scene.items[i].bounds;
            if (Scene.items[i].index == keyId) {
                // Vertically, the tap lands in the middle of the part of the item on screen. For
                // example, with y 200, height 40 and a 220-pixel screen, the tap goes to (200 +
                // 220) / 2 = 210.
                Phone.tap(b.x + b.width / 2, (b.y + Math.min(b.y + b.height, GameScreen3.screenHeight)) / 2);
                return;
            }
        }
        throw new AssertionError("no touch area for key " + keyId);
    }

    // a start with one language, the logos skipped with fire, up to the sound question
    static GameScreen2 toSoundQuestion(String jad) throws Exception {
        // The menu passes through states 1, 5 and 3 in turn, with fire skipping each logo.
        Phone.game(jad);
        menuState(1);
        key(FIRE);
        menuState(5);
        key(FIRE);
        menuState(3);
        return GameScreen2.instance;
    }

    static GameFlags toMainMenu(String jad, boolean sound) throws Exception {
        toSoundQuestion(jad);
        // With sound on, the left soft key answers yes; both answers lead to state 14, and the
        // right soft key from there reaches the main menu (state 0).
        go(sound ? LEFT_SOFT : RIGHT_SOFT, 14);
        go(RIGHT_SOFT, 0);
        return GameScreen2.instance.world.frontEnd;
    }

    static int entry(GameFlags hud) {
        // The text id of the entry selected on the page for the current GameFlags.state.
        return hud.menu.items[hud.menu.pages[GameFlags.state].selected].textId;
    }

    static int active() throws Exception {
        return ((Integer) field(GameScreen2.instance.soundPlayer, "activeIndex")).intValue();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField does not see inherited fields. For any BaseCanvas the lookup is
        // therefore made on BaseCanvas itself, which is where the tests' "state" field is found.
        java.lang.reflect.Field f = (o instanceof BaseCanvas ? BaseCanvas.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String dialogText() throws Exception {
        return (String) field(field(GameScreen2.instance.world.dialog, "textBox"), "text");
    }

    // the text the current scene draws in a frame, a line per string: the system font's strings, and the runs of
    // bitmap-font glyphs (fonts A, B, C), each glyph read back from the font's frame at that image position
    static String screenText() {
        final StringBuffer text = new StringBuffer();
        final IdentityHashMap glyphs = new IdentityHashMap();
        // Builds a map from each glyph image to its glyphs keyed by source x. A null font set is
        // skipped.
        SpriteFrame[][] fonts = {GameScreen2.glyphSetA, GameScreen2.glyphSetB, GameScreen2.glyphSetC, GameScreen.endingGlyphs};
        for (int f = 0; f < fonts.length; f++) {
            for (int i = 0; fonts[f] != null && i < fonts[f].length; i++) {
                SpriteFrame glyph = fonts[f][i];
                if (glyphs.get(glyph.image) == null) {
                    glyphs.put(glyph.image, new HashMap());
                }
                Map atX = (Map) glyphs.get(glyph.image);
                if (!atX.containsKey(Integer.valueOf(glyph.srcX))) {
                    atX.put(Integer.valueOf(glyph.srcX), glyph); // an accented capital shares its letter's pixels
                }
            }
        }
        // run[0] marks an open run, and run[1] and run[2] are the x and y where the run's next
        // glyph must be drawn to continue it.
        final int[] run = {0, 0, 0}; // in a run of glyphs, where its next glyph goes
        J2SEMutableImage img = new J2SEMutableImage(400, 400);
        Graphics2D awt = (Graphics2D) img.getImage().getGraphics();
        awt.setClip(0, 0, 400, 400);
        J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, img) {
            // A system-font string closes any open glyph run and takes a line of its own.
            public void drawChars(char[] c, int offset, int length, int x, int y, int anchor) {
                if (run[0] != 0) {
                    text.append('\n');
                }
                run[0] = 0;
                text.append(c, offset, length).append('\n');
            }

            public void drawRegion(Image src, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
                Map atX = (Map) glyphs.get(src);
                SpriteFrame glyph = atX == null ? null : (SpriteFrame) atX.get(Integer.valueOf(sx));
                // A region that is not a known glyph is drawn as normal and adds no text.
                if (glyph == null) {
                    super.drawRegion(src, sx, sy, w, h, t, x, y, anchor);
                    return;
                }
                // A glyph drawn anywhere other than where the last one's advance points starts a
                // new line. After a glyph at x 10 with an advance of 6, the next one must sit at x
                // 16 on the same y.
                if (run[0] != 0 && (x != run[1] || y != run[2])) {
                    text.append('\n');
                }
                // The character appended is the glyph's hitX value.
                text.append((char) glyph.hitX);
                run[0] = 1;
                run[1] = x + glyph.advance;
                run[2] = y;
            }
        };
        // The game object's lock is held while painting, so no other code synchronized on it runs
        // during the frame.
        synchronized (GameScreen2.instance) {
            GameScreen2.instance.sceneManager.getCurrentScreen().paintFrame(g);
        }
        // Closes the last run of glyphs, if one is open.
        if (run[0] != 0) {
            text.append('\n');
        }
        return text.toString();
    }
}
