package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Mini-game B (BoardScreen, screen state 9): stage 3 (index 2), the puzzle of a kind-1 building.
public class MiniBoardScreenTest {
    BoardScreen b;

    // a board cell showing goods of the tray (wanted) or goods that are not on the tray
    int[] cell(boolean wanted) {
        for (int r = 0; r < b.rowCount; r++) {
            for (int c = 0; c < b.colCount; c++) {
                boolean onTray = false;
                for (int i = 0; i < b.pieceCount; i++) {
                    // Only tray pieces still in state 0 count, so a kind whose tray pieces have
                    // all left state 0 is no longer wanted.
                    onTray |= b.tray[i].state == 0 && b.tray[i].kind == b.cells[r][c].kind;
                }
                // Only cells in state 0 are returned; with no such cell the method returns null
                // and the callers' indexing throws.
                if (b.cells[r][c].state == 0 && onTray == wanted) {
                    return new int[] {r, c};
                }
            }
        }
        return null;
    }

    /**
     * Each loop stops only when the cursor reaches the target, so a key that does not move the
     * cursor hangs the test here.
     */
    void moveCursorTo(int[] rc) throws Exception {
        while (b.cursorRow < rc[0]) Phone.key(-2);
        while (b.cursorRow > rc[0]) Phone.key(-1);
        while (b.cursorCol < rc[1]) Phone.key(-4);
        while (b.cursorCol > rc[1]) Phone.key(-3);
    }

    @Test
    public void puzzleAfterTheTutorialWonWithKeysAndTouchThenLostWithAContinue() throws Exception {
        // the hint item (a map) from the saved progress; $100 to buy an extra life in the shop
        GameScreen2 g = MiniSteps.startStage(2, 100, 0, 0, 1);
        MiniSteps.waitMode("the shop before the stage", 15);
        Phone.key(-2); // item A (row 1 is locked before stage 4)
        // The right soft key buys the chosen item; the count below shows item A is the smoke bomb.
        Phone.key(-7);
        assertEquals(1, g.world.stats.smokeBombCount);
        // The left soft key leaves the shop for play (mode 4).
        Phone.key(-6);
        MiniSteps.waitMode("play", 4);
        b = g.world.modes.puzzleGame;

        // building (9,7): 2 of goods 1, 1 of goods 2, 1 of goods 3
        MiniSteps.visit(9 * 14 + 7);
        Phone.key(-5);
        MiniSteps.waitMode("the puzzle's tutorial dialog before the first one", 16);
        Phone.key(-5);
        MiniSteps.waitMode("mini-game B", 9);
        assertEquals("its start message", 5, b.state);
        Phone.key(-5);
        assertEquals(0, b.state);
        assertEquals(4, b.pieceCount);

        Phone.key('0'); // the map shows where wanted goods are
        assertEquals(0, g.world.stats.mapCount);
        // The map marks a cell at once and is used up.
        assertTrue(b.hintRow >= 0 && b.hintCol >= 0);
        int money = g.world.stats.money;
        int[] first = cell(true);
        // The board's touch items are numbered row by row, so cell (r,c) is item r * colCount + c.
        MiniSteps.tapItem(first[0] * b.colCount + first[1]);
        assertEquals("picked by touch", 1, b.matchCount);
        // The first tap already matched one of the four goods; the rest are picked by keys, one
        // cell at a time, until the board leaves state 0.
        while (b.state == 0) {
            moveCursorTo(cell(true));
            Phone.key(-5);
        }
        assertEquals("won", 2, b.state);
        assertEquals(4, b.matchCount);
        assertTrue("quick picks add money", g.world.stats.money > money);
        Thread.sleep(1500); // the coins fly to the money box first
        Phone.key(-5);
        MiniSteps.waitMode("play goes on", 4);
        assertEquals("the building is done", 3, g.world.gameScreen.selectedTower.state);

        // building (9,11): no tutorial the second time; a wrong pick sets off the alarm
        MiniSteps.visit(9 * 14 + 11);
        Phone.key(-5);
        MiniSteps.waitMode("mini-game B", 9);
        Phone.key(-5);
        assertEquals(0, b.state);
        int[] wrong = cell(false);
        // A tap on goods not on the tray ends the puzzle at once in state 3 and raises the alarm.
        MiniSteps.tapItem(wrong[0] * b.colCount + wrong[1]);
        assertEquals(3, b.state);
        assertTrue(g.world.gameOver);
        MiniSteps.waitMode("the alarm message", 20);
        // Every guard must be in AI state 5, the chase.
        assertEquals("every guard comes after the hero", g.world.gameScreen.guards.size(), MiniSteps.guardKinds(5));
        // visit paused the guards, so they must run again before the game goes on.
        g.world.gameScreen.resumeGuards();
        Phone.key(-5);
        MiniSteps.waitMode("an extra life is left: the continue is offered", 27);
        Phone.key(-5);
        MiniSteps.waitMode("play", 4);
        assertTrue(g.world.gameOver);
        Phone.key(-7); // continue
        // The continue spends the smoke bomb bought in the shop.
        assertEquals(0, g.world.stats.smokeBombCount);
        assertFalse("the alarm is off", g.world.gameOver);
        assertEquals("the guards no longer come after the hero", 0, MiniSteps.guardKinds(5));
    }
}
