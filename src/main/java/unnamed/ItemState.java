/*
 * Holds text, a position, flag bits, an index and a flagged marker; changing the index restarts
 * its phase at 0.
 */
package unnamed;

public class ItemState {
    private String text;
    private int xPos;
    private int yPos;
    private int flags;
    Object cache;
    private int index;
    private int phase;
    private boolean flagged;

    public ItemState() {
        text = null;
        xPos = 0;
        yPos = 0;
        cache = null;
        flags = 0;
        index = 0;
        phase = 0;
        flagged = false;
    }

    /**
     * Drops text and cache but keeps position, flags and index.
     */
    public void clear() {
        text = null;
        cache = null;
    }

    /**
     * Flags only accumulate; no method here clears a bit.
     */
    public void addFlags(int f) {
        flags |= f;
    }

    /**
     * True if any bit of f is set, not only when all are.
     */
    public boolean hasFlags(int f) {
        return (flags & f) != 0;
    }

    public void setIndex(int i) {
        if (index != i)
            phase = 0;

        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setFlagged(boolean f) {
        flagged = f;
    }

    boolean isFlagged() {
        return flagged;
    }

    public int getXPos() {
        return xPos;
    }

    public int getYPos() {
        return yPos;
    }

    public void setXPos(int value) {
        xPos = value;
    }

    public void setYPos(int value) {
        yPos = value;
    }
}
