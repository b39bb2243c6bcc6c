/*
 * Starts the game through Phone.game with an empty argument, then checks the state it leaves: the
 * menu scene is current at index 0, and the world already holds its front end, game screen, string
 * table and guard list for 7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void wavesMidletCreatesItsScenesAndStartsTheMenuScene() throws Exception {
        GameScreen2 game = Phone.game("");
        assertTrue(game.sceneManager.getCurrentScreen() instanceof MenuScreen);
        assertEquals(0, game.sceneManager.getCurrentIndex());
        assertNotNull("GameFlags (slot 1) joined the world", game.world.frontEnd);
        assertNotNull("GameScreen (slot 2) joined the world", game.world.gameScreen);
        assertNotNull(GameScreen2.strings);
        assertNotNull(game.world.guardLists.getGuards(7));
    }
}
