/*
 * One guard (index 1 of the screen's guard vector) is watched through its aiState and pathCursor
 * while the hero is teleported next to it. caughtAt waits for the chase, answers the mode-21
 * message with fire, and returns at mode 6 (caught) or mode 23 (paid). The same guard is then
 * re-entered from a hand-built Record with no route to see what it does after being paid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Play.*;

import org.junit.Test;

// Stage 0's second guard walks column 1 (rows 4..9) back and forth, sees the hero below him, runs after him
// on a PathFinder path and catches him: with $30 the hero is taken back to his start, with $80 he pays $50.
public class PlayGuardTest {
    /**
     * Static so the anonymous Condition can write it; it holds what the last poll saw, so it stays
     * false if mode 21 arrives before aiState 2 is ever observed.
     */
    static boolean onPath;

    static Unit guard() {
        return (Unit) screen().guards.elementAt(1);
    }

    static void caughtAt(int cell) throws Exception {
        place(cell);
        waitFor("the guard to see him", new Phone.Condition() {
            public boolean holds() {
                // A chase counts as path-driven only when aiState is 2 and the path cursor holds
                // at least one step.
                onPath = guard().aiState == 2 && guard().pathCursor.count > 0;
                return guard().aiState == 2 || GameScreen3.mode == 21;
            }
        });
        assertTrue("he chases on a found path", onPath);
        waitFor("the catch", new Phone.Condition() {
            public boolean holds() throws Exception {
                if (GameScreen3.mode == 21) {
                    assertEquals(string(72), shown());
                    key(FIRE);
                }
                return GameScreen3.mode == 6 || GameScreen3.mode == 23;
            }
        });
    }

    @Test
    public void guardPatrolsSeesChasesAndCatchesTheHero() throws Exception {
        toStageMap("", 0);
        startStage();
        toPlay();
        String cells = " ";
        // Thirty samples 100 ms apart. Route cells are 45..100 with id % 11 == 1 (45 = 4*11+1 up
        // to 100 = 9*11+1). Each new id is appended once, so a length of at least 9 needs three
        // distinct cells: " 89 100 " is only 8.
        for (int t = 0; t < 30; t++) {
            int c = guard().getRig().id;
            assertTrue(c + " on his route", c >= 45 && c <= 100 && c % 11 == 1);
            cells += cells.indexOf(" " + c + " ") < 0 ? c + " " : "";
            Thread.sleep(100);
        }
        assertTrue("he walks:" + cells, cells.length() >= 9);

        caughtAt(101);
        assertEquals("with $30: caught", 6, GameScreen3.mode);
        assertEquals(string(33), shown());
        assertEquals("back at his start", 84, world().hero.getRig().id);
        assertEquals(30, world().stats.money);
        key(SOFT_LEFT);
        toPlay();
        // 80 minus the 50 paid leaves the 30 checked below.
        world().stats.money = 80;
        caughtAt(101);
        assertEquals("he pays", 23, GameScreen3.mode);
        assertEquals(string(78) + "50", shown());
        assertEquals(30, world().stats.money);
        press(FIRE, 4);
        waitFor("the guard back to his route", new Phone.Condition() {
            public boolean holds() {
                return guard().aiState == 4 || guard().aiState == 1;
            }
        });

        // a guard with no route ('-' in the level file) stands at (9,5), sees the hero beside him and, paid, stays
        Record still = new Record();
        still.kind = 1;
        still.startCell = 104;
        still.walkSpeed = 30;
        still.chaseSpeed = 56;
        still.routeGroup = -1;
        guard().enter(world().level, still);
        world().stats.money = 80;
        caughtAt(105);
        assertEquals("he pays", 23, GameScreen3.mode);
        press(FIRE, 4);
        Thread.sleep(300);
        assertTrue("no route to go back to: he stays by the hero", guard().aiState == 3 || guard().aiState == 13);
    }
}
