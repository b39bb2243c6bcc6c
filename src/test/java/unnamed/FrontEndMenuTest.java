package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 2: the main menu carousel and where each entry leads (Quit and More games: FrontEndQuitTest, FrontEndUpsellTest).
public class FrontEndMenuTest {
    @Test
    public void carouselWithArrowsAndTapsOpensPlayOptionsHelpAbout() throws Exception {
        GameFlags hud = FrontEnd.toMainMenu("", true);
        assertEquals("no More games without upsell", 4, hud.menu.rows[0].combo);
        assertEquals(4, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.RIGHT);
        assertEquals(8, FrontEnd.menuEntry(hud));
        FrontEnd.tapItem(5);
        assertEquals(9, FrontEnd.menuEntry(hud));
        Phone.key('6');
        assertEquals(10, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.RIGHT);
        assertEquals("the carousel stops at its end", 10, FrontEnd.menuEntry(hud));

        // About: version and credits, back with the right soft key
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(4);
        String about = FrontEnd.dialogText();
        assertTrue(about, about.indexOf("1.0.4") > 0 && about.indexOf("Acme Studio") > 0);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);

        // Help by a tap on the entry, Options by the left soft key
        FrontEnd.tapItem(2);
        assertEquals(9, FrontEnd.menuEntry(hud));
        FrontEnd.tapItem(21);
        FrontEnd.flagsState(2);
        FrontEnd.tapItem(29);
        FrontEnd.flagsState(0);
        Phone.key(FrontEnd.LEFT);
        assertEquals(8, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.LEFT_SOFT);
        FrontEnd.flagsState(1);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);

        // Play: on the first stage the story comes first, then the stage map
        Phone.key('4');
        assertEquals(4, FrontEnd.menuEntry(hud));
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(17);
        Phone.key(FrontEnd.LEFT_SOFT);
        FrontEnd.flagsState(11);
        assertTrue(hud.menuMode);
        assertEquals(0, GameScreen3.stageIndex);
    }
}
