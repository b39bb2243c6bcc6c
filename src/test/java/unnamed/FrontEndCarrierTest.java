package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 1: Sprint-Screen with a single language (no language list): the carrier screen comes first.
public class FrontEndCarrierTest {
    @Test
    public void carrierScreenWithoutLanguageList() throws Exception {
        Phone.game("Glu-Locale: en\nSprint-Screen: true\n");
        assertEquals(6, MenuScreen.state);
        String text = FrontEnd.screenText();
        assertTrue(text, text.indexOf("EC Revolt") >= 0);
        Phone.key(FrontEnd.LEFT_SOFT);
        FrontEnd.menuState(1);
    }
}
