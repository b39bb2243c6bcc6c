/*
 * Loads RecordList objects for indices 0 to 7 into a Vector in that order, then clears
 * SpriteLoader's cache; getGuards(i) returns the list loaded for i.
 */
package unnamed;

import java.util.Vector;

public class SlotList {
    Vector guardLists = new Vector();

    public void loadAll() {
        for (int i = 0; i < 8; ++i) {
            RecordList r = new RecordList();
            r.load(i);
            this.guardLists.addElement(r);
        }
        SpriteLoader.clearCache();
    }

    RecordList getGuards(int index) {
        return (RecordList)this.guardLists.elementAt(index);
    }
}
