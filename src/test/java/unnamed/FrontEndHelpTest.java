package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 4: the tutorial pages of the first run (they scroll; leaving them clears and saves the first-run flag),
// then Help: Controls with the soft keys' names, and the tutorial again.
public class FrontEndHelpTest {
    @Test
    public void tutorialPagesScrollAndLeavingSavesTheFlagThenControlsText() throws Exception {
        GameScreen2 game = Phone.game("");
        ScrollableText page = game.world.dialog;
        FrontEnd.menuState(1);
        Phone.key(FrontEnd.FIRE);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.menuState(3);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(14);
        assertTrue(GameScreen3.musicOn);
        assertTrue(FrontEnd.dialogText().startsWith("The harbour town"));
        assertTrue(page.canScrollDown);
        Phone.key(FrontEnd.DOWN);
        assertEquals(-page.lineHeight, page.scrollOffset);
        FrontEnd.tapItem(1);
        assertEquals(0, page.scrollOffset);
        FrontEnd.tapItem(6);
        assertEquals(-page.lineHeight, page.scrollOffset);
        Phone.key('2');
        assertEquals(0, page.scrollOffset);
        int[] pages = {20, 21, 22, 23};
        for (int i = 0; i < pages.length; i++) {
            if (i % 2 == 0) {
                Phone.key(FrontEnd.LEFT_SOFT);
            } else {
                FrontEnd.tapItem(27);
            }
            FrontEnd.flagsState(pages[i]);
        }
        Phone.key(FrontEnd.LEFT_SOFT);
        FrontEnd.flagsState(0);
        assertFalse(GameScreen3.musicOn);
        assertEquals("first-run flag saved off", 0, game.loadRecord(1)[12]);

        Phone.key(FrontEnd.RIGHT);
        Phone.key(FrontEnd.RIGHT);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(2);
        assertEquals(13, FrontEnd.menuEntry(game.world.hud));
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(13);
        String controls = FrontEnd.dialogText();
        assertTrue(controls, controls.indexOf(FrontEnd.string(105) + ": enter") >= 0);
        assertTrue(controls, controls.indexOf(FrontEnd.string(106) + ": menu") >= 0);
        assertTrue(controls, controls.indexOf('%') < 0);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(2);
        FrontEnd.tapItem(5);
        FrontEnd.tapItem(21);
        FrontEnd.flagsState(14);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(2);
    }
}
