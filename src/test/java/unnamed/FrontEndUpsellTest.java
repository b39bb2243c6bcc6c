package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// Job 2: More games with upsell on: asks, and on yes hands the URL to the phone and ends the MIDlet.
public class FrontEndUpsellTest {
    @Test
    public void moreGamesAsksThenHandsTheUrlToThePhoneAndExits() throws Exception {
        final Vector messages = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.addElement(text);
            }
        });
        GameFlags hud = FrontEnd.toMainMenu("Upsell-Enabled: true\nUpsell-URL: http://example.com/more\nWap-Type: 2\n"
                + "More-Games-Name: Get More Games\n", false);
        assertEquals(5, hud.menu.rows[0].combo);
        Phone.key(FrontEnd.RIGHT);
        assertEquals(6, FrontEnd.menuEntry(hud));
        assertEquals("Get More Games", FrontEnd.string(6));
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(19);
        Phone.key(FrontEnd.RIGHT_SOFT);
        FrontEnd.flagsState(0);
        Phone.key(FrontEnd.FIRE);
        FrontEnd.flagsState(19);
        assertTrue(messages.isEmpty());
        Phone.key(FrontEnd.LEFT_SOFT);
        Phone.waitFor("the URL handed on and the MIDlet to end", 5000, new Phone.Condition() {
            public boolean holds() {
                return !FrontEnd.running() && !messages.isEmpty();
            }
        });
        assertEquals(1, messages.size());
        assertTrue((String) messages.elementAt(0), ((String) messages.elementAt(0)).endsWith(": http://example.com/more"));
    }
}
