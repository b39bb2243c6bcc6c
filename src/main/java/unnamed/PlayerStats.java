package unnamed;

public class PlayerStats
{

    public int energy;
    public int shieldLeft;
    public int speedLeft;
    public int freezeLeft;
    public int rageLeft;
    public int extraLeft;
    public int playHours;
    public int playMinutes;
    public int playSeconds;
    public int bonusA;
    public int bonusB;
    public int bonusC;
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

    public void setLevelCounts(int level) {
        levelCounts = new int[5];
        playHours = 0;
        playMinutes = 0;
        playSeconds = 0;
        shieldLeft = level * 5;
        speedLeft = level * 3;
        rageLeft = level * 2;
        freezeLeft = level * 1;
        levelCounts[0] = shieldLeft;
        levelCounts[1] = speedLeft;
        levelCounts[2] = rageLeft;
        levelCounts[3] = freezeLeft;
        levelCounts[4] = level;
    }

    public boolean hasNoTimers() {
        if (shieldLeft <= 0 && speedLeft <= 0 && rageLeft <= 0
            && freezeLeft <= 0) {
            return true;
        }
        return false;
    }

    public void reset() {
        energy = 30;
        score = 0;
        savedHours = 0;
        savedMinutes = 0;
        savedSeconds = 0;
        playHours = 0;
        playMinutes = 0;
        playSeconds = 0;
        bonusA = 0;
        bonusB = 0;
        bonusC = 0;
    }

}
