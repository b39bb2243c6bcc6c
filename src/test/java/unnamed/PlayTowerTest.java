package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.key;
import static unnamed.Play.*;

import org.junit.Test;

// On stage 1: fire next to a shop (kind 0) opens the tower menu; buy with the keys; with no money the buy row
// is greyed and neither keys nor a tap take it; the trader (kind 2) buys by a tap; the rob row leads to mini-game A.
public class PlayTowerTest {
    @Test
    public void buyGreyedBuySellAndRob() throws Exception {
        // Stage 1 is saved as the progress.
        toStageMap("", 1);
        startStage();
        toPlay();
        PlayerStats stats = world().stats;
        place(28);
        press(FIRE, 7);
        assertEquals("buy is chosen", 0, screen().towerMenuIndex);
        // The marker is drawn at the buy row's y.
        assertEquals("and marked", screen().tileY, markerY());
        press(FIRE, 19);
        assertEquals(string(58), shown());
        // 26 is what is left after paying $4.
        assertEquals("3 goods for $4", 26, stats.money);
        assertEquals(5 - 3, stats.goodsLeft0);
        press(FIRE, 4);

        // With no money, the buy row is greyed.
        stats.money = 0;
        place(19);
        press(FIRE, 7);
        assertEquals("buy greyed: rob is chosen", 1, screen().towerMenuIndex);
        // Up cannot reach the greyed row.
        press(UP, 7);
        assertEquals(1, screen().towerMenuIndex);
        assertEquals("rob marked", screen().secondTileY, markerY());
        tap(21);
        // The mode stays 7, and the count below is unchanged.
        assertEquals("a tap on buy takes nothing", 7, GameScreen3.mode);
        assertEquals(2, stats.goodsLeft2);
        // The right soft key closes the menu.
        press(SOFT_RIGHT, 4);

        place(37);
        // Cell 37 is at the trader; mode 10 is his menu and item 21 sells.
        press(FIRE, 10);
        tap(21);
        assertEquals(string(59), shown());
        assertEquals("sold for $40", 40, stats.money);
        assertEquals(0, stats.salesLeft);
        press(FIRE, 4);

        place(19);
        press(FIRE, 7);
        // Down moves to rob, then fire starts the robbery dialog (mode 16).
        press(DOWN, 7);
        press(FIRE, 16);
        assertEquals("the robbery explained (then mini-game A)", 13, screen().dialogScreen.script);
    }
}
