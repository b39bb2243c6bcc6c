/*
 * Holds one pointer's state for its owning OptionList: label, state, ids, selected index and
 * position. reset sets the ids and selection to -1 and the other numbers to zero, and leaves label
 * as it is.
 */
package unnamed;

public class Cursor
{
    public String label;
    public int state;
    public int textId;
    public int actionId;
    public int selectedIndex;
    public int x;
    public int y;
    final OptionList owner;

    public Cursor(final OptionList owner) {
        this.owner = owner;
        this.label = null;
        this.reset();
    }

    public void reset() {
        this.state = 0;
        this.textId = -1;
        this.actionId = -1;
        this.selectedIndex = -1;
        this.x = 0;
        this.y = 0;
    }
}
