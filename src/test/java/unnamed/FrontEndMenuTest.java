package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// The main menu carousel and where it leads (Quit and More games: FrontEndExitTest).
public class FrontEndMenuTest {
    @Test
    public void mainMenu() throws Exception {
        GameFlags hud = toMainMenu("", true);
        assertEquals("no More games without upsell", 4, hud.menu.pages[0].entryCount);
        assertEquals(4, entry(hud));
        // RIGHT, the key-5 touch area and keypad '6' each move one entry right, through text ids
        // 4, 8, 9 and 10.
        key(RIGHT);
        assertEquals(8, entry(hud));
        tap(5);
        assertEquals(9, entry(hud));
        key('6');
        assertEquals(10, entry(hud));

        go(FIRE, 4);
        String about = dialogText();
        assertTrue(about, about.indexOf("1.0.4") > 0 && about.indexOf("Acme Studio") > 0);
        go(RIGHT_SOFT, 0);

        // The key-2 touch area moves left to Help, 21 opens it, and 29 goes back.
        tap(2);
        tap(21);
        flagsState(2);
        tap(29);
        flagsState(0);
        key(LEFT);
        // Left soft also opens the selected entry.
        go(LEFT_SOFT, 1);
        go(RIGHT_SOFT, 0);

        key('4'); // Play: on the first stage the story first, then the stage map
        assertEquals(4, entry(hud));
        go(FIRE, 17);
        go(LEFT_SOFT, 11);
    }
}
