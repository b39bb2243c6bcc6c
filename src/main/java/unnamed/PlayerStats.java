/*
 * Money, score, item counts and play time for the current run, plus the saved total time that
 * GameScreen3 stores. setLevelCounts sets the four goodsLeft counters as multiples of a sales
 * figure, hasNoGoodsLeft reports when all four reach zero or below, and reset restores new-game
 * values.
 */
package unnamed;

public class PlayerStats
{

    public int money;
    public int goodsLeft0;
    public int goodsLeft1;
    public int goodsLeft3;
    public int goodsLeft2;
    public int salesLeft;
    public int playHours;
    public int playMinutes;
    public int playSeconds;
    public int smokeBombCount;
    public int extraTimeCount;
    public int mapCount;
    /**
     * Starting values of goodsLeft0 to goodsLeft3 at indices 0 to 3, and the sales figure at index
     * 4.
     */
    public int[] levelCounts;
    public int score;
    public int savedHours;
    public int savedMinutes;
    public int savedSeconds;

    public PlayerStats() {
        playHours = 0;
        playMinutes = 0;
        playSeconds = 0;
        levelCounts = new int[5];
    }

    /**
     * Example: sales 4 gives 20, 12, 8 and 4 for counters 0 to 3 and stores 4 at index 4; play
     * time restarts at zero and salesLeft is not set.
     */
    public void setLevelCounts(int sales) {
        levelCounts = new int[5];
        playHours = 0;
        playMinutes = 0;
        playSeconds = 0;
        goodsLeft0 = sales * 5;
        goodsLeft1 = sales * 3;
        goodsLeft2 = sales * 2;
        goodsLeft3 = sales * 1;
        levelCounts[0] = goodsLeft0;
        levelCounts[1] = goodsLeft1;
        levelCounts[2] = goodsLeft2;
        levelCounts[3] = goodsLeft3;
        levelCounts[4] = sales;
    }

    public boolean hasNoGoodsLeft() {
        return goodsLeft0 <= 0 && goodsLeft1 <= 0 && goodsLeft2 <= 0
            && goodsLeft3 <= 0;
    }

    /**
     * Leaves levelCounts and the goodsLeft counters alone; money starts at 30, the same default as
     * loadProgress.
     */
    public void reset() {
        money = 30;
        score = 0;
        savedHours = 0;
        savedMinutes = 0;
        savedSeconds = 0;
        playHours = 0;
        playMinutes = 0;
        playSeconds = 0;
        smokeBombCount = 0;
        extraTimeCount = 0;
        mapCount = 0;
    }

}
