package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 3: Options: the sound switch, Statistics, Reset game.
public class FrontEndOptionsTest {
    @Test
    public void soundSwitchStatisticsAndResetAfterConfirmation() throws Exception {
        GameFlags hud = FrontEnd.toMainMenu("", true);
        GameScreen3 world = GameScreen2.instance.world;
        Phone.key(FrontEnd.RIGHT);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(1);
        assertEquals("no Reset before a stage is done", 2, hud.menu.rows[1].combo);
        assertEquals("Sound: on", FrontEnd.string(FrontEnd.menuEntry(hud)));
        Phone.key(FrontEnd.FIRE);
        assertFalse(GameScreen2.soundOn);
        assertEquals("Sound: off", FrontEnd.string(FrontEnd.menuEntry(hud)));
        FrontEnd.tapItem(21);
        assertTrue(GameScreen2.soundOn);

        // as after two stages and an hour of play: the statistics panel shows them
        GameScreen3.stageIndex = 2;
        world.stats.energy = 99;
        world.stats.savedHours = 1;
        world.stats.savedMinutes = 2;
        world.stats.savedSeconds = 3;
        Phone.key(FrontEnd.RIGHT);
        assertEquals(11, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(15);
        String panel = FrontEnd.screenText();
        assertTrue(panel, panel.indexOf("Statistics\nLevels  2/8\nMoney  $99\n01 : 02 : 03\n") >= 0);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(1);

        // Reset game: offered now; "no" keeps the progress, "yes" clears it and saves the cleared record
        assertEquals(3, hud.menu.rows[1].combo);
        Phone.key(FrontEnd.RIGHT);
        assertEquals(12, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(16);
        assertTrue(FrontEnd.screenText().indexOf(FrontEnd.string(21)) >= 0);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(1);
        assertEquals(2, GameScreen3.stageIndex);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(16);
        FrontEnd.tapItem(27);
        FrontEnd.flagsState(1);
        assertEquals(0, GameScreen3.stageIndex);
        assertEquals(30, world.stats.energy);
        assertEquals(0, world.stats.savedHours);
        assertEquals(2, hud.menu.rows[1].combo);
        assertEquals("saved stage", 0, FrontEnd.recordInt(0, 0));
        assertEquals("saved energy", 30, FrontEnd.recordInt(0, 10));
    }
}
