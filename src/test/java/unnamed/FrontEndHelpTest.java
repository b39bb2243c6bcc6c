/*
 * Walks the first-run tutorial and Help. A key and taps on the page's touch areas scroll it one
 * line at a time. Leaving the tutorial turns the first-run flag off in record 1. Help shows the
 * controls and can start the tutorial again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// The first-run tutorial scrolls and leaving it saves the flag; Help: Controls, the tutorial again.
public class FrontEndHelpTest {
    @Test
    public void tutorialAndHelp() throws Exception {
        GameScreen2 game = toSoundQuestion("");
        ScrollableText page = game.world.dialog;
        go(RIGHT_SOFT, 14);
        key(DOWN);
        // One DOWN press scrolls the page up by a single line height.
        assertEquals(-page.lineHeight, page.scrollOffset);
        tap(1);
        // Tapping key 1 scrolls back to the top, and tapping key 6 goes one line down again.
        assertEquals(0, page.scrollOffset);
        tap(6);
        assertEquals(-page.lineHeight, page.scrollOffset);
        go(LEFT_SOFT, 20);
        tap(27);
        flagsState(21);
        key(LEFT_SOFT);
        go(LEFT_SOFT, 23);
        assertTrue(GameScreen3.musicOn);
        go(LEFT_SOFT, 0);
        assertFalse(GameScreen3.musicOn);
        // Byte 12 of record 1 holds the first-run flag.
        assertEquals("first-run flag saved off", 0, game.loadRecord(1)[12]);

        key(RIGHT);
        key(RIGHT);
        go(FIRE, 2);
        go(FIRE, 13);
        String controls = dialogText();
        assertTrue(controls, controls.indexOf("left soft key: confirm") > 0 && controls.indexOf("right soft key: back") > 0);
        go(RIGHT_SOFT, 2);
        tap(5);
        tap(21);
        flagsState(14);
    }
}
