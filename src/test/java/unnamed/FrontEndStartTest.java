package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Main.WavesMIDlet;

import org.junit.Test;

// Job 1: the start, with every JAD switch the start reads.
public class FrontEndStartTest {
    @Test
    public void loadingLanguageListCarrierScreenLogosSoundQuestionThenTutorial() throws Exception {
        Phone.start("Main.WavesMIDlet", "Glu-Locale: en,fr\nClient-Logo-Enabled: true\nSprint-Screen: true\n"
                + "Softkey-Reverse: true\nFixed-Dtms-Value: 25\n");
        int firstProgress = -1;
        while (GameScreen2.instance == null || GameScreen2.instance.loading) {
            if (firstProgress < 0 && GameScreen2.instance != null && GameScreen2.instance.progress > 0) {
                firstProgress = GameScreen2.instance.progress;
            }
            Thread.sleep(5);
        }
        assertTrue("the loading bar was seen filling", firstProgress > 0 && firstProgress < 100);
        assertEquals(100, GameScreen2.instance.progress);
        GameScreen2 game = Phone.game("");
        assertEquals(25, WavesMIDlet.fixedDtmsValue);
        assertTrue(GameScreen3.mirroredView);

        // the language list: two entries, Down twice picks the second, fire takes it
        assertEquals(0, MenuScreen.state);
        MenuScreen menu = (MenuScreen) game.sceneManager.getCurrentScreen();
        assertEquals(2, menu.menuLabels.length);
        Phone.key(FrontEnd.DOWN);
        Phone.key(FrontEnd.DOWN);
        assertEquals(1, MenuScreen.selectedIndex);
        Phone.key(FrontEnd.FIRE);
        assertEquals("Activer le son ?", FrontEnd.string(0));

        // the carrier screen, then the three logos: skipped by fire, a tap, the keypad's 5; the client logo times out
        assertEquals(6, MenuScreen.state);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.menuState(1);
        assertNotNull(menu.introImage);
        FrontEnd.tapItem(27);
        FrontEnd.menuState(5);
        Phone.key('5');
        FrontEnd.menuState(4);
        assertNotNull(menu.introImage);
        FrontEnd.menuState(3);

        // soft keys reversed: the left soft key is "no" now, the right one "yes"
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(14);
        assertTrue(GameScreen2.soundOn);
        assertTrue("first run: the tutorial", GameScreen3.musicOn);
        assertFalse(game.world.hud.menu.rows[14].selectedItem == -1);
    }
}
