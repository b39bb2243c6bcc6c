package unnamed;

import Main.WavesMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// What the front-end tests share: waiting on the game's own state, and the way a player gets to the main menu.
final class FrontEnd {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void menuState(final int state) throws Exception {
        Phone.waitFor("MenuScreen state " + state, 8000, new Phone.Condition() {
            public boolean holds() {
                return MenuScreen.state == state;
            }
        });
    }

    static void flagsState(final int state) throws Exception {
        Phone.waitFor("GameFlags state " + state, 5000, new Phone.Condition() {
            public boolean holds() {
                return GameScreen2.instance.sceneManager.getCurrentIndex() == 1 && GameFlags.state == state;
            }
        });
    }

    // a tap in the middle of the on-screen part of one of the current scene's touch areas, found by its key id
    static void tapItem(int keyId) throws Exception {
        for (int i = 0; i < Scene.itemCount; i++) {
            Tile t = Scene.items[i];
            if (t != null && t.index == keyId) {
                int bottom = Math.min(t.bounds.y + t.bounds.height, GameScreen3.screenHeight);
                Phone.tap(t.bounds.x + t.bounds.width / 2, (t.bounds.y + bottom) / 2);
                return;
            }
        }
        throw new AssertionError("no touch area for key " + keyId + " in state " + GameFlags.state);
    }

    // from a fresh start with one language: skip both logos with fire, answer the sound question
    static GameFlags toMainMenu(String jad, boolean sound) throws Exception {
        Phone.game(jad);
        menuState(1);
        Phone.key(FIRE);
        menuState(5);
        Phone.key(FIRE);
        menuState(3);
        Phone.key(sound ? LEFT_SOFT : RIGHT_SOFT);
        flagsState(14);
        Phone.key(RIGHT_SOFT);
        flagsState(0);
        return GameScreen2.instance.world.hud;
    }

    static int menuEntry(GameFlags hud) {
        return hud.menu.items[hud.menu.rows[GameFlags.state].score].startIndex;
    }

    static String string(int id) {
        return GameScreen2.strings.getString(id);
    }

    // a private field of the game (the texts the dialogs hold, the sound player's channels)
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String dialogText() throws Exception {
        return (String) field(field(GameScreen2.instance.world.dialog, "textBox"), "text");
    }

    // the text the current scene draws in one frame, one drawn string a line (the frame loop held off meanwhile)
    static String screenText() {
        Text g = new Text();
        synchronized (GameScreen2.instance) {
            GameScreen2.instance.sceneManager.getCurrentScreen().paintBackground(g);
        }
        return g.text.toString();
    }

    static String rotateHintText() {
        Text g = new Text();
        GameScreen2.instance.drawRotateHint(g);
        return g.text.toString();
    }

    // a Graphics that keeps the text drawn and ignores the rest
    static class Text extends Graphics {
        final StringBuffer text = new StringBuffer();
        private Font font = Font.getDefaultFont();
        private int color;

        public void drawChars(char[] c, int offset, int length, int x, int y, int anchor) {
            text.append(c, offset, length).append('\n');
        }

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
        }

        public void setFont(Font f) {
            font = f;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(int c) {
            color = c;
        }

        public void setColor(int r, int g, int b) {
            color = r << 16 | g << 8 | b;
        }

        public int getColor() {
            return color;
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
        }

        public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        private int clipY, clipHeight = 1000;

        public void setClip(int x, int y, int w, int h) {
            clipY = y;
            clipHeight = h;
        }

        public int getClipY() {
            return clipY;
        }

        public int getClipHeight() {
            return clipHeight;
        }

        public void clipRect(int x, int y, int w, int h) {
        }
    }

    // an int the game saved in a record (stage at 0 and energy at 10 in record 0, hours at 0 in record 1)
    static int recordInt(int record, int offset) {
        byte[] r = GameScreen2.instance.loadRecord(record);
        return r[offset] << 24 | (r[offset + 1] & 255) << 16 | (r[offset + 2] & 255) << 8 | (r[offset + 3] & 255);
    }

    static boolean running() {
        return org.microemu.MIDletBridge.getCurrentMIDlet() instanceof WavesMIDlet;
    }
}
