package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEnd.*;

import org.junit.Test;

// Sprint-Screen with a single language (no language list): the carrier screen comes first; Help/Controls
// names the soft keys there too.
public class FrontEndCarrierTest {
    @Test
    public void carrierScreenFirst() throws Exception {
        Phone.game("Glu-Locale: en\nSprint-Screen: true\n");
        // With one language and Sprint-Screen on, the carrier screen shows before any menu state.
        assertTrue(screenText().indexOf("EC Revolt") >= 0);
        key(LEFT_SOFT);
        menuState(1);
        key(FIRE);
        menuState(5);
        key(FIRE);
        menuState(3);
        go(RIGHT_SOFT, 14);
        go(RIGHT_SOFT, 0);
        key(RIGHT);
        key(RIGHT);
        go(FIRE, 2);
        go(FIRE, 13);
        String controls = dialogText();
        // The soft keys are named on this page too, with no '%' left in the text.
        assertTrue(controls, controls.indexOf("left soft key: confirm") > 0 && controls.indexOf('%') < 0);
    }
}
