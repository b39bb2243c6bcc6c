/*
 * Reads the application descriptor properties into static flags on the first startApp call, then
 * shows the game canvas. For most settings a prefixed key is checked first and the unprefixed key
 * is the fallback. Later startApp calls, pauseApp and destroyApp only pass lifecycle events on to
 * the same canvas. The static instance field, set in the constructor, gives other code access to
 * this MIDlet.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen2;
import unnamed.BaseCanvas;
import unnamed.GameScreen3;

public class WavesMIDlet extends MIDlet {

    /**
     * Created on the first startApp; pauseApp and destroyApp dereference it, so they rely on
     * startApp having run first.
     */
    private BaseCanvas gameCanvas;
    public static WavesMIDlet instance = null;
    public static boolean clientLogoEnabled;
    public static boolean upsellEnabled;
    public static String upsellFlag = "";
    public static String upsellUrl;
    public static String moreGamesName = "";
    public static byte moreGamesType = 0;
    /**
     * Copied into wapType when the wap-type property equals "2"; otherwise wapType stays 0.
     */
    public static byte wapTypeValue = 2;
    public static byte defaultWapType = 0;
    public static int wapType;
    public String cheatFlag = "";
    public String fixedDtmsText = "";
    public static String locale;
    public static Vector locales;
    public static boolean cheatEnabled = false;
    public String sprintScreenFlag = "";
    public static boolean sprintScreenEnabled = false;
    public static int fixedDtmsValue = 0;

    public WavesMIDlet() {
        instance = this;
    }

    public void startApp() {
        String propValue;
        // A null canvas marks the first start; later calls arrive after pauseApp and only resume
        // the canvas.
        if(gameCanvas == null) {
            gameCanvas = new GameScreen2(this);
            locale = null;
            locales = readLocales();
            // locale is set only when exactly one code is configured; with several codes it stays
            // null.
            if(locales.size() == 1 && locale == null) {
                locale = (String)locales.elementAt(0);
            }
            propValue = this.getAppProperty("Client-Logo-Enabled");
            if(propValue != null && propValue.equals("true")) {
                clientLogoEnabled = true;
            }
            upsellFlag = this.getAppProperty("Glu-Upsell-Enabled");
            // The placeholder "Invalid" keeps upsellFlag non-null so the equals calls below cannot
            // throw, and it never matches "true".
            if(upsellFlag == null || upsellFlag.equals("")) {
                upsellFlag = this.getAppProperty("Upsell-Enabled");
                if(upsellFlag == null || upsellFlag.equals("")) {
                    upsellEnabled = false;
                    upsellFlag = "Invalid";
                }
            }
            upsellUrl = this.getAppProperty("Glu-Upsell-URL");
            // Upsell is on only when a URL is present and the flag is exactly "true" or "TRUE";
            // the prefixed URL key takes precedence over the unprefixed one.
            if(upsellUrl != null && !upsellUrl.equals("")) {
                if(upsellFlag.equals("true") || upsellFlag.equals("TRUE")) {
                    upsellEnabled = true;
                } else {
                    upsellEnabled = false;
                }
            } else {
                upsellUrl = this.getAppProperty("Upsell-URL");
                if(upsellUrl == null || upsellUrl.equals("") || !(upsellFlag.equals("true") || upsellFlag.equals("TRUE"))) {
                    upsellEnabled = false;
                } else {
                    upsellEnabled = true;
                }
            }
            String wapTypeFlag = this.getAppProperty("Glu-Wap-Type");
            String wapTypeFlag2 = this.getAppProperty("Wap-Type");
            wapType = 0;
            // A present prefixed key decides alone, even when it is not "2", and the unprefixed
            // key is consulted only when the prefixed one is absent. For example, prefixed "1"
            // with unprefixed "2" leaves wapType at 0.
            if(wapTypeFlag != null) {
                if(wapTypeFlag.equals("2")) {
                    wapType = wapTypeValue;
                    readMoreGamesType();
                }
            } else {
                if(wapTypeFlag2 != null) {
                    if(wapTypeFlag2.equals("2")) {
                        wapType = wapTypeValue;
                        readMoreGamesType();
                    }
                }
            }
            // Upsell requires wap type 2, so this overrides whatever the URL and flag checks above
            // decided.
            if(WavesMIDlet.wapType == 0) {
                upsellEnabled = false;
            }
            cheatFlag = this.getAppProperty("Glu-Cheat-Enabled");
            String cheatFlag2 = this.getAppProperty("Cheat-Enabled");
            if(cheatFlag != null && cheatFlag.equals("true")) {
                cheatEnabled = true;
            } else {
                if(cheatFlag2 != null && cheatFlag2.equals("true")) {
                    cheatEnabled = true;
                } else {
                    cheatEnabled = false;
                }
            }
            sprintScreenFlag = this.getAppProperty("Glu-Sprint-Screen");
            String sprintScreenFlag2 = this.getAppProperty("Sprint-Screen");
            if(sprintScreenFlag != null && sprintScreenFlag.equals("true")) {
                sprintScreenEnabled = true;
            } else {
                if(sprintScreenFlag2 != null && sprintScreenFlag2.equals("true")) {
                    sprintScreenEnabled = true;
                } else {
                    sprintScreenEnabled = false;
                }
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric value; when the key
            // is absent fixedDtmsValue keeps its initial 0.
            fixedDtmsText = this.getAppProperty("Fixed-Dtms-Value");
            if(fixedDtmsText != null)
            fixedDtmsValue = Integer.parseInt(fixedDtmsText);
            String softkeyReverseFlag = this.getAppProperty("Glu-Softkey-Reverse");
            String softkeyReverseFlag2 = this.getAppProperty("Softkey-Reverse");
            if(softkeyReverseFlag != null && softkeyReverseFlag.equals("true")) {
                GameScreen3.mirroredView = true;
            } else {
                if(softkeyReverseFlag2 != null && softkeyReverseFlag2.equals("true")) {
                    GameScreen3.mirroredView = true;
                } else {
                    GameScreen3.mirroredView = false;
                }
            }

            Display.getDisplay(this).setCurrent(gameCanvas);
            return;
        } else {
            gameCanvas.showNotify();
        }
    }

    /**
     * Maps the more-games label property to a code: one exact label gives 2, another gives 1, and
     * anything else, including an absent key, gives 0. Matching is case-sensitive. It is called
     * only when wapType becomes 2.
     */
    public void readMoreGamesType() {
        String moreGamesNameFlag = this.getAppProperty("More-Games-Name");
        if(moreGamesNameFlag != null && moreGamesNameFlag.equals("Get More Games")) {
            moreGamesType = 2;
            return;
        } else if(moreGamesNameFlag != null && moreGamesNameFlag.equals("More Glu Games")) {
            moreGamesType = 1;
            return;
        } else {
            moreGamesType = 0;
            return;
        }
    }

    public void destroyApp(boolean unconditional) {
        // Passes state 3 to the canvas on destroy; the unconditional argument is not used.
        gameCanvas.changeState(3);
    }

    public void pauseApp() {
    gameCanvas.hideNotify();
    }

    public static WavesMIDlet getInstance() {
        return instance;
    }

    /**
     * Builds the locale list from the prefixed or unprefixed locale property. An absent property
     * gives just "en", the value "multi" gives a fixed set of six codes, and any other text is
     * split on commas with each piece trimmed.
     */
    public Vector readLocales() {
        Vector locales = new Vector();
        String localeList = this.getAppProperty("Glu-Locale");
        if(localeList == null) {
            localeList = this.getAppProperty("Locale");
        }
        if (localeList == null) {
            locales.addElement("en");
        }
        else if (localeList.equals("multi")) {
            locales.addElement("en");
            locales.addElement("fr");
            locales.addElement("de");
            locales.addElement("it");
            locales.addElement("es");
            locales.addElement("ptbr");
        }
        else {
            // comma-separated list of locale codes
            for (;;) {
                // Each pass takes the text before the first comma and keeps the remainder. For
                // "en, fr" the first pass adds "en" and leaves " fr"; the second pass finds no
                // comma, adds "fr" and stops.
                int comma = localeList.indexOf(",");
                String localeCode = null;
                if (comma < 0) {
                    localeCode = localeList.substring(0).trim();
                }
                else {
                    localeCode = localeList.substring(0, comma).trim();
                }
                locales.addElement(localeCode);
                if (comma > 0) {
                    localeList = localeList.substring(comma + 1);
                }
                if (comma <= 0) {
                    break;
                }
            }
        }
        return locales;
    }

}
