package unnamed;

public class Cursor
{
    public String label;
    public int state;
    public int startIndex;
    public int endIndex;
    public int selectedIndex;
    public int scrollOffset;
    public int scrollStep;
    final OptionList owner;

    public Cursor(final OptionList owner) {
        this.owner = owner;
        this.label = null;
        this.reset();
    }

    public void reset() {
        this.state = 0;
        this.startIndex = -1;
        this.endIndex = -1;
        this.selectedIndex = -1;
        this.scrollOffset = 0;
        this.scrollStep = 0;
    }
}
