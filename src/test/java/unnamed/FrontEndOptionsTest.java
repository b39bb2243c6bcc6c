/*
 * Exercises the Options page. The sound switch can be toggled by key and by tap. The Statistics
 * panel is checked from the drawn text after the stage and stats fields are set directly. Reset
 * appears once a stage is done, and it restores the defaults in memory and in record 0.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// Options: the sound switch, Statistics, Reset game.
public class FrontEndOptionsTest {
    @Test
    public void options() throws Exception {
        GameFlags hud = toMainMenu("", true);
        PlayerStats stats = GameScreen2.instance.world.stats;
        key(RIGHT);
        go(FIRE, 1);
        // Only the sound switch and Statistics are listed while stageIndex is 0.
        assertEquals("no Reset before a stage is done", 2, hud.menu.pages[1].entryCount);
        key(FIRE);
        assertFalse(GameScreen2.soundOn);
        tap(21);
        assertTrue(GameScreen2.soundOn);

        GameScreen3.stageIndex = 2; // as after two stages and an hour of play
        stats.money = 99;
        stats.savedHours = 1;
        stats.savedMinutes = 2;
        stats.savedSeconds = 3;
        key(RIGHT);
        go(FIRE, 15);
        String panel = screenText();
        // The expected panel reads two stages of eight, $99 and 1 h 2 min 3 s, each drawn as its
        // own line.
        assertTrue(panel, panel.indexOf("Statistics\nLevels  2/8\nMoney  $99\n01 : 02 : 03\n") >= 0);
        go(RIGHT_SOFT, 1);

        // With stageIndex 2, Reset is added as a third entry.
        assertEquals(3, hud.menu.pages[1].entryCount);
        key(RIGHT);
        go(FIRE, 16);
        assertTrue(screenText().indexOf("Reset all progress?") >= 0);
        tap(27);
        flagsState(1);
        assertEquals(0, GameScreen3.stageIndex);
        assertEquals(30, stats.money);
        assertEquals(2, hud.menu.pages[1].entryCount);
        byte[] saved = GameScreen2.instance.loadRecord(0);
        // Bytes 3 and 13 of record 0 hold the stage and the money.
        assertEquals("saved stage and money", "0 30", saved[3] + " " + saved[13]);
    }
}
