package unnamed;

import java.awt.Graphics2D;

import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

// What the front-end tests share.
final class FrontEnd {
    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void key(int k) throws Exception {
        Phone.key(k);
    }

    static void menuState(int s) throws Exception {
        Phone.waitFor("MenuScreen state " + s, 8000, () -> MenuScreen.state == s);
    }

    static void flagsState(int s) throws Exception {
        Phone.waitFor("GameFlags state " + s, 5000,
                () -> GameScreen2.instance.sceneManager.getCurrentIndex() == 1 && GameFlags.state == s);
    }

    static void go(int k, int state) throws Exception {
        key(k);
        flagsState(state);
    }

    static void ended() throws Exception {
        Phone.waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main.WavesMIDlet));
    }

    // a tap on the current scene's touch area for a key id
    static void tap(int keyId) throws Exception {
        for (int i = 0; i < Scene.itemCount; i++) {
            Bounds b = Scene.items[i].bounds;
            if (Scene.items[i].index == keyId) {
                Phone.tap(b.x + b.width / 2, (b.y + Math.min(b.y + b.height, GameScreen3.screenHeight)) / 2);
                return;
            }
        }
        throw new AssertionError("no touch area for key " + keyId);
    }

    // a start with one language, the logos skipped with fire, up to the sound question
    static GameScreen2 toSoundQuestion(String jad) throws Exception {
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
        go(sound ? LEFT_SOFT : RIGHT_SOFT, 14);
        go(RIGHT_SOFT, 0);
        return GameScreen2.instance.world.hud;
    }

    static int entry(GameFlags hud) {
        return hud.menu.items[hud.menu.rows[GameFlags.state].score].startIndex;
    }

    static int active() throws Exception {
        return ((Integer) field(GameScreen2.instance.soundPlayer, "activeIndex")).intValue();
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = (o instanceof BaseCanvas ? BaseCanvas.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String dialogText() throws Exception {
        return (String) field(field(GameScreen2.instance.world.dialog, "textBox"), "text");
    }

    // the text the current scene draws in a frame, a line per string
    static String screenText() {
        final StringBuffer text = new StringBuffer();
        J2SEMutableImage img = new J2SEMutableImage(400, 400);
        Graphics2D awt = (Graphics2D) img.getImage().getGraphics();
        awt.setClip(0, 0, 400, 400);
        J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, img) {
            public void drawChars(char[] c, int offset, int length, int x, int y, int anchor) {
                text.append(c, offset, length).append('\n');
            }
        };
        synchronized (GameScreen2.instance) {
            GameScreen2.instance.sceneManager.getCurrentScreen().paintBackground(g);
        }
        return text.toString();
    }
}
