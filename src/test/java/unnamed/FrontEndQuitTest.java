package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 2: Quit asks, "no" stays, "yes" ends the MIDlet (MicroEmulator goes back to its launcher).
public class FrontEndQuitTest {
    @Test
    public void quitAsksAndYesEndsTheMidlet() throws Exception {
        GameFlags hud = FrontEnd.toMainMenu("", false);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(5);
        Phone.key(FrontEnd.FIRE);
        assertEquals("fire does not answer the question", 5, GameFlags.state);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(5);
        assertTrue(FrontEnd.running());
        FrontEnd.tapItem(27);
        Phone.waitFor("the MIDlet to end", 5000, new Phone.Condition() {
            public boolean holds() {
                return !FrontEnd.running();
            }
        });
    }
}
