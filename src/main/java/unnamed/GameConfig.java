/*
 * Global tuning values kept in public static fields. Most of them are not final, and even the
 * final arrays can have their elements changed, so any write affects every later reader. The
 * per-level tables each have eight entries, the same as levelCount, and the color arrays hold RGB
 * values packed into one int.
 */
package unnamed;

public class GameConfig {

    public static int baseDelay = 1000;
    /**
     * shiftX, shiftY and step are bytes, so any new value must stay within -128 to 127.
     */
    public static byte shiftX = -30;
    public static byte shiftY = -44;
    public static byte step = 10;
    public static int repeatCount = 3;
    public static int levelCount = 8;
    public static int menuAnimX = -1;
    public static int menuAnimY = 182;
    public static int panelY = 432;
    public static int panelHeight = 45;
    /**
     * Each inner pair of shorts is one point, and both mapPoints and mapMarkerPoints hold eight
     * pairs, the same count as levelCount.
     */
    public static final short[][] mapPoints = {{27, 337}, {32, 243}, {28, 148}, {39, 66}, {161, 39}, {136, 133}, {169, 208},
        {178, 291}};
    public static final short[][] mapMarkerPoints = {{19, 335}, {27, 237}, {1, 152}, {12, 76}, {126, 43}, {111, 133}, {140, 216},
        {142, 294}};
    public static int[] titleRect = {0, 26, 226, 45};
    public static int rowHeight = 12;
    public static int lineHeight = 18;
    public static int iconSize = 17;
    public static int buttonSize = 36;
    public static int[] timerRect = {170, 7, 56, 18};
    /**
     * timerTemplate is made of two-character fields joined by the same " : " text as
     * timerSeparator.
     */
    public static String timerTemplate = "00 : 99";
    public static String timerSeparator = " : ";
    public static final int[] scoreIconRect = {3, 3, 22, 14};
    /**
     * Unlike the int arrays beside them, these byte arrays limit each entry to -128..127.
     */
    public static final byte[] leftIconRect = {1, 3, 22, 14};
    public static final byte[] leftLabelRect = {2, 3, 47, 14};
    public static final int[] rightLabelRect = {133, 3, 47, 14};
    public static final int[] labelColors = {1708812, 5777152};
    public static final byte[] centerLabelRect = {0, 3, 57, 14};
    public static int[] buttonRect = {0, 0, 40, 19};
    public static int[] iconRect = {0, 0, 17, 17};
    public static int margin = 10;
    public static int[] barRect = {0, 0, 156, 22};
    public static int[] alertColors = {16711680, 16777215, -1};
    public static int[] highlightColors = {0, 16711680, 16711935, -1};
    /**
     * The first two entries are zero and the rest fall from 60000 to 10000. The index lines up
     * with the other eight-entry level tables.
     */
    public static int[] levelTimes = {0, 0, 60000, 40000,
        30000, 20000, 15000, 10000};
    public static int[] titleColors = {16776960, 4994593};
    public static int[] panelColors = {1379330, 6373919, -1};
    public static byte primaryType = 1;
    public static byte secondaryType = 2;
    public static int[] buttonColors = {1970692, 4795672, 7620908};
    public static int[] frameColors = {1379330, 6373919, 12026952};
    public static int[] pressedColors = {1970692, 4534555, 4994593};
    public static int[] disabledColors = {6042892, 9263910, 2296835};
    public static int[] warningColors = {16711680, -1};
    public static int bonusTime = 25000;
    public static int lowTimeWarning = 5000;
    public static int bonusLimit = 8;
    public static int messageTime = 2000;
    public static int[] shadowColors = {0, -1};
    public static int[] textColors = {1379330, 16777215};
    public static int fadeTime = 1000;
    public static int blinkTime = 1000;
    public static int hintTime = 5000;
    public static int idleTime = 3000;
    public static int[] progressRect = {0, 0, 40, 6};
    public static int[] progressColors = {14927264};
    public static int[] borderColors = {10248751, 2234128, 4139550};
    public static final int[] itemNameIds = {60, 64, 62, 63, 100};
    public static short scrollSpeed = 150;
    public static final int[] menuColors = {11827769, 5253911};
    public static final int[] menuTextColors = {394242, 5777152};
    /**
     * levelMapIds, levelGuardIds, levelBuildingIds and levelStartModes each have eight entries at
     * matching indices. Guard ids run 30728 to 30735 and building ids 30720 to 30727, each one
     * apart.
     */
    public static int[] levelMapIds = {7168, 22528, 20480, 24576,
        26624, 27648, 28672, 29696};
    public static int[] levelGuardIds = {30728, 30729, 30730, 30731,
        30732, 30733, 30734, 30735};
    public static int[] levelBuildingIds = {30720, 30721, 30722, 30723,
        30724, 30725, 30726, 30727};
    public static byte[] levelStartModes = {16, 16, 15, 15, 15, 15, 15, 15};
    /**
     * Row zero is empty, so a lookup at index 0 has no speeds to read. Rows one to seven each hold
     * six speeds whose last two are equal.
     */
    public static short[][] stealBarSpeeds = {{}, {235, 300, 400, 500, 650, 650}, {300, 400, 500, 600, 700, 700},
        {400, 500, 600, 700, 750, 750}, {500, 550, 600, 700, 800, 800}, {600, 650, 700, 750, 850, 850},
        {650, 700, 750, 800, 900, 900}, {700, 750, 800, 850, 940, 940}};
    /**
     * Short arrays cap each value at 32767, and stealTimes peaks at 30100, so larger times need a
     * wider type. As in the two combo tables below, entry zero is 0.
     */
    public static short[] stealTimes = {0, 30100, 28300, 24300,
        22300, 20300, 18300, 15300};
    public static short[] stealComboTimes = {0, 3500, 3000, 2500,
        2000, 1500, 1000, 500};
    public static short[] puzzleComboTimes = {0, 0, 3500, 3000,
        2500, 2000, 1500, 1000};
    /**
     * cellSize is a byte, so it cannot exceed 127.
     */
    public static byte cellSize = 36;

}
