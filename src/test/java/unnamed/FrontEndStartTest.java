/*
 * Starts the game with two locales and the carrier-screen, client-logo and reversed-soft-key
 * switches. It also checks that the loading bar was seen part-filled. It then goes through the
 * language choice, the carrier screen, the logos and the sound question. Each step is driven by a
 * key or a tap.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// Loading bar, languages, carrier screen, logos, sound question, tutorial, with the JAD switches.
public class FrontEndStartTest {
    @Test
    public void start() throws Exception {
        Phone.start("Main.WavesMIDlet", "Glu-Locale: en,fr\nClient-Logo-Enabled: true\nSprint-Screen: true\n"
                + "Softkey-Reverse: true\nFixed-Dtms-Value: 25\n");
        int seen = 0;
        // Polls every millisecond until loading ends, keeping the first progress value above zero
        // read from the game.
        while (GameScreen2.instance == null || GameScreen2.instance.loading) {
            seen = seen == 0 && GameScreen2.instance != null ? GameScreen2.instance.progress : seen;
            Thread.sleep(1);
        }
        assertTrue("the loading bar seen part-filled: " + seen, seen > 0 && seen < 100);
        GameScreen2 game = Phone.game("");
        // The fixed value from the JAD's Fixed-Dtms-Value line is copied to the MIDlet.
        assertEquals(25, Main.WavesMIDlet.fixedDtmsValue);

        assertEquals(0, MenuScreen.state);
        MenuScreen menu = (MenuScreen) game.sceneManager.getCurrentScreen();
        assertEquals(2, menu.languageNames.length);
        key(DOWN);
        key(DOWN);
        // After two DOWN presses, the second language (index 1) is selected; after fire, the
        // strings come from it.
        assertEquals(1, MenuScreen.selectedIndex);
        key(FIRE);
        assertEquals("Activer le son ?", GameScreen2.strings.get(0));

        assertEquals(6, MenuScreen.state);
        key(FIRE);
        menuState(1);
        tap(27);
        menuState(5);
        key('5');
        menuState(4);
        // The client logo image is loaded while state 4 shows.
        assertNotNull("the client logo, left to time out", menu.introImage);
        menuState(3);
        go(RIGHT_SOFT, 14); // soft keys reversed: the right one says yes
        assertTrue(GameScreen2.soundOn);
    }
}
