package unnamed;

import java.util.Vector;

public class SlotList {
    Vector slots = new Vector();

    public void initSlots() {
        for (int i = 0; i < 8; ++i) {
            RecordList r = new RecordList();
            r.load(i);
            this.slots.addElement(r);
        }
        SpriteLoader.clearCache();
    }

    RecordList getSlot(int index) {
        return (RecordList)this.slots.elementAt(index);
    }
}
