/*
 * A cheat-enabled stage 0 is played through Play's helpers, reading PlayerStats and GameScreen2's
 * statics. The key-driven pause menu is checked first, then the touch path back to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Play.*;

import org.junit.Test;

// HUD clock and money, the cheat keys 1 and 3 (Cheat-Enabled), the pause menu by keys and by touch.
public class PlayPauseTest {
    @Test
    public void hudClockCheatsAndPauseMenu() throws Exception {
        final GameScreen2 g = toStageMap("Cheat-Enabled: true\n", 0);
        startStage();
        toPlay();
        PlayerStats stats = g.world.stats;
        assertEquals("HUD numbers in the 9-pixel glyph font, not the system font in the box colour", 9, GameScreen2.heightC);
        Thread.sleep(1500);
        assertTrue("the clock runs", stats.playSeconds >= 1);
        // Money starts at 30: key 1 makes it 130, and key 3 twice gives 130 - 100 = 30, then 30 -
        // 100, held at 0.
        key('1');
        assertEquals(130, stats.money);
        key('3');
        key('3');
        assertEquals("-$100, not below 0", 0, stats.money);

        // Left soft key opens the pause menu (mode 2), where the play clock must stop.
        press(SOFT_LEFT, 2);
        int seconds = stats.playSeconds;
        boolean sound = GameScreen2.soundOn;
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertEquals("the third row switches the sound", !sound, GameScreen2.soundOn);
        Thread.sleep(1200);
        assertEquals("no time passes in the menu", seconds, stats.playSeconds);
        key(DOWN);
        // One row further down, fire returns to play (mode 4).
        press(FIRE, 4);

        // Touch item 27 is tapped, then a point 5 pixels inside the corner of touch item 4, then
        // item 27 again; the wait expects scene 1 with GameFlags state 0.
        tap(27);
        Bounds mainMenu = Scene.items[4].bounds;
        Phone.tap(mainMenu.x + 5, mainMenu.y + 5);
        tap(27);
        waitFor("the main menu", new Phone.Condition() {
            public boolean holds() {
                return g.sceneManager.getCurrentIndex() == 1 && GameFlags.state == 0;
            }
        });
    }
}
