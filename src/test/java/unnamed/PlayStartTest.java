/*
 * From a fresh MIDlet, the front end is paged with keys up to the stage map. The first stage's
 * script, the hero's start cell and the paging by taps are then checked until play runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Play.*;

import org.junit.Test;

// A new game shows the story before stage 0, the stage map starts the stage, its script plays in state 16
// and pages by taps.
public class PlayStartTest {
    @Test
    public void newGameStoryStageMapIntroDialogThenPlay() throws Exception {
        GameScreen2 g = Phone.game("Glu-Locale: en\n");
        boolean story = false;
        // Up to 30 presses: right soft key while scene 0's MenuScreen is in state 3, fire
        // otherwise. story latches true if any step passed GameFlags state 17.
        for (int i = 0; i < 30 && !(g.sceneManager.getCurrentIndex() == 1 && GameFlags.state == 11); i++) {
            key(g.sceneManager.getCurrentIndex() == 0 && MenuScreen.state == 3 ? SOFT_RIGHT : FIRE);
            story |= g.sceneManager.getCurrentIndex() == 1 && GameFlags.state == 17;
        }
        assertTrue("the story (GameFlags 17) before the stage map", story);
        startStage();
        assertEquals("the level-1 script is due", 16, GameScreen3.mode);
        assertEquals(1, screen().dialogScreen.script);
        assertEquals(string(35), shown());
        assertEquals("the hero at his start cell", 84, g.world.hero.getRig().id);
        tap(8);
        assertEquals("a tap pages the opening dialog", string(36), shown());
        tap(8);
        mode(4);
        // Guard 0 not paused shows that play, not the dialog, now runs the guards.
        assertTrue("the guards walk", !((Unit) screen().guards.elementAt(0)).paused);
    }
}
