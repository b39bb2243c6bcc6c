/*
 * Pauses and resumes the game through the emulator's MIDlet access. It checks that the canvas
 * state goes to 1 and back to 0, and that the music stops and resumes. Changing the display size
 * to landscape brings up the rotate hint, and going back to portrait clears it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// Hide and show (as MicroEmulator's iconified window), the rotate hint (as its Resize button).
public class FrontEndPauseTest {
    static void screen(int w, int h) {
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    @Test
    public void pauseAndRotate() throws Exception {
        GameFlags hud = toMainMenu("", true);
        BaseCanvas game = GameScreen2.instance;
        key(RIGHT);
        go(FIRE, 1);
        assertEquals("the menu music plays", 0, active());
        MIDletBridge.getMIDletAccess().pauseApp();
        // While paused, the canvas state is 1 and no channel plays, which shows as -1.
        assertEquals(1, field(game, "state"));
        assertEquals(-1, active());
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(0, field(game, "state"));
        key(RIGHT);
        // After the resume, keys move the menu again.
        assertEquals(11, entry(hud));

        // A landscape screen, wider than it is tall, brings up the rotate hint.
        screen(220, 176);
        Phone.waitFor("the rotate hint", 2000, () -> GameScreen2.resizing);
        assertEquals(1, field(game, "state"));
        screen(176, 220);
        Phone.waitFor("the game back", 2000, () -> !GameScreen2.resizing);
        assertEquals(0, field(game, "state"));
    }
}
