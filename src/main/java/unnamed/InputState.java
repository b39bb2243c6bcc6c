package unnamed;

public class InputState
{
    public int cursorRow;
    public int cursorCol;
    public byte flags;
    public int lastRow;
    public int lastCol;
    public int value;
    byte mask;
    
    public InputState() {
        this.cursorRow = 0;
        this.cursorCol = 0;
        this.lastRow = -1;
        this.lastCol = -1;
        this.flags = 0;
        this.mask = 0;
        this.value = 0;
    }
    
    public void reset() {
        this.cursorRow = 0;
        this.cursorCol = 0;
        this.lastRow = -1;
        this.lastCol = -1;
        this.flags = 0;
        this.mask = 0;
        this.value = 0;
    }
}
