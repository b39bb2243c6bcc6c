/*
 * Plays mini-game A on stage index 1. The first steal shows a dialog and three help pages, then is
 * won with right picks. The second steal has neither and is lost with a wrong pick, which ends the
 * game and sends every guard after the hero. fireOver waits on the game's own fields until the
 * moving cursor is over a card of the wanted or an unwanted kind, then fires by key or by the
 * on-screen button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Mini-game A (BoardScene, screen state 8): stage 2 (index 1), stolen from a kind-0 building's tower menu.
public class MiniBoardSceneTest {
    BoardScene a;

    // fire when the moving bar is over a card of the wanted kind (right) or of another kind (wrong)
    void fireOver(boolean right, boolean touch) throws Exception {
        // The step is read before waiting, so the card is compared with the sequence step this
        // fire answers.
        int step = a.stepIndex;
        // Gives up after 20 s if the bar never stops over a suitable card.
        long end = System.currentTimeMillis() + 20000;
        // Keeps waiting until the game is in play state 0, a card is under the cursor, and that
        // card's match with the step is the one asked for.
        while (a.state != 0 || a.findCardUnderCursor() < 0
                || (a.tiles[a.findCardUnderCursor()].type == a.sequence[step].type) != right) {
            assertTrue("the bar reaches a card", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
        if (touch) {
            int button = 0;
            // Finds the position of the scene item bound to key 21, the fire button.
            while (Scene.items[button].index != 21) {
                button++;
            }
            MiniSteps.tapItem(button);
        } else {
            Phone.key(-5);
        }
    }

    @Test
    public void stealWithTheHelpPagesFirstThenLoseAndTheGuardsCome() throws Exception {
        GameScreen2 g = MiniSteps.startStage(1, 30, 0, 0, 0);
        MiniSteps.waitMode("the stage's first dialog", 16);
        Phone.key(-5);
        MiniSteps.waitMode("play", 4);
        a = g.world.modes.stealGame;

        // building (2,4): 3 of goods 0 and 2 of goods 1 for $4 each, or steal them
        MiniSteps.visit(2 * 12 + 4);
        Phone.key(-5);
        MiniSteps.waitMode("the tower menu", 7);
        MiniSteps.tapItem(1); // Steal
        MiniSteps.waitMode("the steal dialog (first time)", 16);
        Phone.key(-5);
        MiniSteps.waitMode("mini-game A", 8);
        // The first steal opens on the help pages (state 6), and each fire turns one page.
        assertEquals("its help pages first", 6, a.state);
        Phone.key(-5);
        Phone.key(-5);
        assertEquals(6, a.state);
        Phone.key(-5);
        assertEquals("the game starts after the third page", 0, a.state);
        // Five picks: three of goods 0 and two of goods 1.
        assertEquals(5, a.sequenceLength);

        int shields = g.world.stats.goodsLeft0;
        int speeds = g.world.stats.goodsLeft1;
        // Picks until state 2, waiting after each one for the next step or for the end.
        while (a.state != 2) {
            fireOver(true, a.stepIndex == 0); // the first pick with the on-screen button, the others with fire
            Phone.waitFor("the next step", 3000, new Phone.Condition() {
                public boolean holds() {
                    return a.state == 0 || a.state == 2;
                }
            });
        }
        // All five goods leave the stock, three and two.
        assertEquals("the goods are the hero's", shields - 3, g.world.stats.goodsLeft0);
        assertEquals(speeds - 2, g.world.stats.goodsLeft1);
        assertTrue("quick picks add money", g.world.stats.money > 30);
        assertFalse(g.world.gameOver);
        Thread.sleep(1500);
        Phone.key(-5);
        MiniSteps.waitMode("play goes on", 4);
        // The building's state 3 marks it as done.
        assertEquals("the building is done", 3, g.world.gameScreen.selectedTower.state);

        // building (1,7): this time no dialog and no help; a wrong pick sets off the alarm
        MiniSteps.visit(1 * 12 + 7);
        Phone.key(-5);
        MiniSteps.waitMode("the tower menu", 7);
        MiniSteps.tapItem(1);
        MiniSteps.waitMode("mini-game A", 8);
        assertEquals(0, a.state);
        // A single pick of the wrong kind is enough to end the game.
        fireOver(false, false);
        assertTrue(g.world.gameOver);
        MiniSteps.waitMode("the alarm message", 20);
        // Every guard is counted under kind 5.
        assertEquals("every guard comes after the hero", g.world.gameScreen.guards.size(), MiniSteps.guardKinds(5));
        assertEquals("failed", 6, g.world.gameScreen.selectedTower.state);
        g.world.gameScreen.resumeGuards();
        Phone.key(-5);
        MiniSteps.waitMode("play, no extra life: no continue", 4);
        assertTrue(g.world.gameOver);
        Unit guard = (Unit) g.world.gameScreen.guards.elementAt(0);
        // Squared distances compared 800 ms apart show the guard closing in.
        long before = guard.getPosition().subtract(g.world.hero.getPosition()).lengthSquared();
        Thread.sleep(800);
        long after = guard.getPosition().subtract(g.world.hero.getPosition()).lengthSquared();
        assertTrue("the guard runs at the hero", after < before || GameScreen3.mode == 6);
    }
}
