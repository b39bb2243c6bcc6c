package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// Job 1: Sprint-Screen with a single language (no language list): the carrier screen comes first.
public class FrontEndCarrierTest {
    @Test
    public void carrierScreenFirst() throws Exception {
        Phone.game("Glu-Locale: en\nSprint-Screen: true\n");
        assertTrue(screenText().indexOf("EC Revolt") >= 0);
        key(LEFT_SOFT);
        menuState(1);
    }
}
