package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// Job 6: the phone hides and shows the MIDlet (as MicroEmulator does when its window is iconified and restored),
// and the rotate hint while the screen is wider than tall.
public class FrontEndPauseTest {
    static int canvasState() throws Exception {
        java.lang.reflect.Field f = BaseCanvas.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(GameScreen2.instance);
    }

    static void screen(int w, int h) {
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    @Test
    public void hideStopsMusicAndPausesShowResumesInPlaceRotateHintWhileWide() throws Exception {
        GameFlags hud = FrontEnd.toMainMenu("", true);
        SoundPlayer sound = GameScreen2.instance.soundPlayer;
        Phone.key(FrontEnd.RIGHT);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(1);
        assertEquals("the menu music plays", 0, FrontEnd.field(sound, "activeIndex"));
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(1, canvasState());
        assertEquals("the music stops", -1, FrontEnd.field(sound, "activeIndex"));
        assertEquals(-1L, FrontEnd.field(GameScreen2.instance.sceneManager, "timerDeadline"));
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(0, canvasState());
        assertEquals(1, GameFlags.state);
        Phone.key(FrontEnd.RIGHT);
        assertEquals(11, FrontEnd.menuEntry(hud));

        screen(220, 176);
        Phone.waitFor("the rotate hint", 2000, new Phone.Condition() {
            public boolean holds() {
                return GameScreen2.resizing;
            }
        });
        assertEquals(1, canvasState());
        String hint = FrontEnd.rotateHintText();
        assertTrue(hint, hint.indexOf("rotate") > 0);
        screen(176, 220);
        Phone.waitFor("the game back", 2000, new Phone.Condition() {
            public boolean holds() {
                return !GameScreen2.resizing;
            }
        });
        assertEquals(0, canvasState());
        assertEquals(176, GameScreen3.screenWidth);
        Phone.key(FrontEnd.LEFT);
        assertEquals(GameScreen3.pressedKey, FrontEnd.menuEntry(hud));
    }
}
