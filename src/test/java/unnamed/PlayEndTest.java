/*
 * Two stages are driven by keys and taps through Play's helpers, and every step is checked by
 * polling the game's static state (GameScreen3.mode, GameFlags.state, the scene index). On stage 0
 * the hero is placed at each shop in turn, then walked to the trader and paid off by taps. The
 * outro, the result screen, the stage map and record 0 are then checked. Writing stage 7 as the
 * progress before startStage makes the same stage map start the last stage, where cheat key 0 is
 * checked to jump to the finale.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Play.*;

import org.junit.Test;

// Stage 0 played out (four shops bought empty, the trader paid by taps), result screen, stage map at stage 1, saved;
// then stage 7 (saved as the progress) ended by the cheat key 0: the ending, then the statistics.
public class PlayEndTest {
    @Test
    public void stageEndsResultStageMapSavedThenLastStageEndingAndStatistics() throws Exception {
        final GameScreen2 g = toStageMap("Cheat-Enabled: true\n", 0);
        startStage();
        toPlay();
        int[] shops = {26, 18, 70, 75};
        // At each shop, fire is pressed until mode 19 (at most 80 presses, asserted), and one more
        // fire closes it before the next place.
        for (int i = 0; i < shops.length; i++) {
            place(shops[i]);
            fireUntil(19);
            key(FIRE);
        }
        assertTrue("every count run out", g.world.stats.hasNoGoodsLeft());
        mode(14);
        fireUntil(5);
        fireUntil(4);
        assertTrue("the HUD counts the sales", screen().sellingPhase);
        place(34);
        fireUntil(10);
        tap(21);
        tap(8);
        mode(16);
        assertEquals("the stage-0 outro", 11, screen().dialogScreen.script);
        tap(8);
        assertEquals("a tap ends the outro", 11, GameScreen3.mode);
        assertEquals(string(92), shown());
        fireUntil(12);
        // The condition presses fire on every poll, so the wait itself drives the screens until
        // scene 1 appears, within Play.waitFor's 20 seconds.
        waitFor("the result screen", new Phone.Condition() {
            public boolean holds() throws Exception {
                key(FIRE);
                return g.sceneManager.getCurrentIndex() == 1;
            }
        });
        assertEquals("the stage map", 11, GameFlags.state);
        assertEquals("stage 1 marked", 1, GameScreen3.stageIndex);
        // Record 0 goes into BaseCanvas's static read buffer from position 0; its first int is
        // checked to be 1, the stage just marked.
        BaseCanvas.readBuffer = g.loadRecord(0);
        BaseCanvas.readPos = 0;
        assertEquals("and saved", 1, BaseCanvas.readInt());

        GameScreen3.stageIndex = 7;
        g.world.saveProgress();
        startStage();
        toPlay();
        press('0', 16);
        assertEquals("the finale", 17, screen().dialogScreen.script);
        fireUntil(25);
        // Each poll sleeps a second before pressing fire, so at most about 40 fire presses reach
        // the statistics.
        Phone.waitFor("the statistics", 40000, new Phone.Condition() {
            public boolean holds() throws Exception {
                Thread.sleep(1000);
                key(FIRE);
                return g.sceneManager.getCurrentIndex() == 1;
            }
        });
        assertEquals(15, GameFlags.state);
    }
}
