/*
 * Checks the default values, then Quit. After a restart from the launcher, the saved stage, money
 * and minutes come back. The listener collects the emulator's messages, so the More games URL can
 * be checked once the MIDlet has ended.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.ui.Message;

// Defaults; Quit; records 0 and 1 back after a start from the launcher; More games hands on its URL.
public class FrontEndExitTest {
    @Test
    public void quitRestartMoreGames() throws Exception {
        Vector urls = new Vector();
        // Each message's text is kept, and the More games URL is expected to arrive among them.
        Message.addListener((level, title, text, e) -> urls.addElement(text));
        String jad = "Upsell-Enabled: true\nUpsell-URL: http://example.com/more\nWap-Type: 2\nMore-Games-Name: Get More Games\n";
        GameScreen2 first = toSoundQuestion(jad);
        // A fresh start has $30 and music on.
        assertEquals(30, first.world.stats.money);
        assertTrue(GameScreen3.musicOn);
        go(RIGHT_SOFT, 14);
        // Set during the tutorial, and read back after the restart as savedMinutes.
        first.world.stats.playMinutes = 7;
        go(RIGHT_SOFT, 0);
        GameScreen3.stageIndex = 3; // saved as a finished stage saves it
        first.world.stats.money = 75;
        first.world.saveProgress();
        go(RIGHT_SOFT, 5);
        tap(27);
        ended();

        GameScreen3.stageIndex = 0; // the statics as a fresh start of the classes has them, then Start
        GameScreen3.musicOn = true;
        GameFlags.state = 0;
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits for a GameScreen2 other than the first one, with its scenes up.
        Phone.waitFor("a new game", 20000, () -> GameScreen2.instance != first
                && GameScreen2.instance.sceneManager != null && GameScreen2.instance.sceneManager.getCurrentIndex() >= 0);
        assertEquals(3, GameScreen3.stageIndex);
        assertEquals(75, GameScreen2.instance.world.stats.money);
        assertEquals(7, GameScreen2.instance.world.stats.savedMinutes);
        assertFalse(GameScreen3.musicOn);
        toSoundQuestion(jad);
        go(RIGHT_SOFT, 0);

        key(RIGHT);
        assertEquals("Get More Games", GameScreen2.strings.get(entry(GameScreen2.instance.world.frontEnd)));
        go(FIRE, 19);
        key(LEFT_SOFT);
        ended();
        // The URL is reported only after the MIDlet has ended, so the test waits up to 2 s for it.
        Phone.waitFor("the URL", 2000, () -> urls.size() == 1);
        assertTrue((String) urls.get(0), ((String) urls.get(0)).endsWith(": http://example.com/more"));
    }
}
