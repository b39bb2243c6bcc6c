package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;

// Job 5: defaults with nothing saved; progress (record 0) and the clock with the first-run flag (record 1)
// come back after the MIDlet is quit and started again from MicroEmulator's launcher.
public class FrontEndSaveTest {
    @Test
    public void progressClockAndFirstRunFlagSurviveARestart() throws Exception {
        final GameScreen2 first = Phone.game("");
        assertEquals(30, first.world.stats.energy);
        assertEquals(0, GameScreen3.stageIndex);
        assertTrue(GameScreen3.musicOn);
        FrontEnd.menuState(1);
        Phone.key(FrontEnd.FIRE);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.menuState(3);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(14);
        first.world.stats.playMinutes = 7;
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);
        // as a finished stage saves it
        GameScreen3.stageIndex = 3;
        first.world.stats.energy = 75;
        first.world.saveProgress();
        Phone.key(FrontEnd.RIGHT_SOFT);
        Phone.key(FrontEnd.LEFT_SOFT);
        Phone.waitFor("the MIDlet to end", 5000, new Phone.Condition() {
            public boolean holds() {
                return !FrontEnd.running();
            }
        });

        // what a fresh start of the classes has, then the launcher's Start
        GameScreen3.stageIndex = 0;
        GameScreen3.musicOn = true;
        GameFlags.state = 0;
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Phone.waitFor("the game to load again", 20000, new Phone.Condition() {
            public boolean holds() {
                return GameScreen2.instance != first && GameScreen2.instance.sceneManager != null
                        && GameScreen2.instance.sceneManager.getCurrentIndex() >= 0;
            }
        });
        GameScreen2 second = GameScreen2.instance;
        assertNotSame(first.world, second.world);
        assertEquals(3, GameScreen3.stageIndex);
        assertEquals(75, second.world.stats.energy);
        assertEquals(7, second.world.stats.savedMinutes);
        assertFalse(GameScreen3.musicOn);
        FrontEnd.menuState(1);
        Phone.key(FrontEnd.FIRE);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.menuState(3);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);
    }
}
