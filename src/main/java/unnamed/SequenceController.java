/*
 * Holds named timeline sections read from a data resource and drives one current section at a
 * time. Each step moves the active item's fixed-point position and reports progress through the
 * abstract callbacks. A section requested by selectEntry waits in pending until step calls
 * advancePending. That call swaps it in when nothing is active, when the active section has
 * finished, or when the active item carries flag 8 and the request's priority is at least as high.
 * loadData must run before step, and step needs a current or pending section.
 */
package unnamed;

import java.util.Vector;

public abstract class SequenceController extends PaletteBase {

    private int speed;
    private int startIndex;
    private int cursor;
    private Vector entries;
    private Timeline current;
    private Timeline pending;
    private boolean paused;

    /**
     * Returns true only when pending replaced the current section. Each swap rewinds the new
     * section to 0, reports its tag to onStart and clears pending.
     */
    private boolean advancePending() {
        if (pending == null) {
            return false;
        }
        Timeline next = pending;
        Timeline active = getCurrent();
        if (active == null) {
            setCurrent(next);
            getCurrent().seekTo(0);
            onStart(getCurrent().getTag());
            pending = null;
            return true;
        }
        // An empty pending section never displaces an active one and stays queued.
        if (next.getCount() == 0) {
            return false;
        }
        if (getCurrent().isFinished()) {
            setCurrent(next);
            getCurrent().seekTo(0);
            onStart(getCurrent().getTag());
            pending = null;
            return true;
        }
        ItemState item = active.getCurrent();
        boolean preempt = next.getPriority() >= active.getPriority() && item.hasFlags(8);
        if (preempt) {
            setCurrent(next);
            getCurrent().seekTo(0);
            onStart(getCurrent().getTag());
            pending = null;
            return true;
        }
        return false;
    }

    public SequenceController() {
        this.entries = new Vector();
        this.current = null;
        this.pending = null;
        this.startIndex = 0;
        this.cursor = 0;
        this.paused = false;
    }

    public void release() {
        reset();
    }

    /**
     * Calls reset on every loaded section before emptying the list and clearing current, pending
     * and the counters, which leaves the controller as freshly built; release does the same.
     */
    public void reset() {
        for (int i = 0; i < entries.size(); i++) {
            ((Timeline) entries.elementAt(i)).reset();
        }
        entries.removeAllElements();
        current = null;
        pending = null;
        startIndex = 0;
        cursor = 0;
        paused = false;
    }

    /**
     * Stream layout: startIndex, speed and the section count. Then, for each section, its name,
     * mark, priority and item count. Then, for each item, five booleans, xPos, yPos and one int
     * that is read and dropped. Each section's tag is its load position, which is the index
     * selectEntry takes.
     */
    public void loadData(int id) {
        SpriteLoader.prepareReader(id);
        startIndex = GameScreen3.dataReader.readInt();
        speed = GameScreen3.dataReader.readInt();
        int count = GameScreen3.dataReader.readInt();
        for (int i = 0; i < count; i++) {
            Timeline section = new Timeline();
            section.setName(GameScreen3.dataReader.readString());
            section.setTag(i);
            section.setMark(GameScreen3.dataReader.readInt());
            section.setPriority(GameScreen3.dataReader.readInt());
            int itemCount = GameScreen3.dataReader.readInt();
            for (int j = 0; j < itemCount; j++) {
                ItemState item = new ItemState();
                int bits = 0;
                // The five booleans become flag bits 1, 2, 4, 8 and 16, in read order.
                bits |= GameScreen3.dataReader.readBoolean() ? 1 : 0;
                bits |= GameScreen3.dataReader.readBoolean() ? 2 : 0;
                bits |= GameScreen3.dataReader.readBoolean() ? 4 : 0;
                bits |= GameScreen3.dataReader.readBoolean() ? 8 : 0;
                bits |= GameScreen3.dataReader.readBoolean() ? 16 : 0;
                item.addFlags(bits);
                item.setXPos(GameScreen3.dataReader.readInt());
                item.setYPos(GameScreen3.dataReader.readInt());
                // stored value is skipped
                GameScreen3.dataReader.readInt();
                section.add(item);
            }
            entries.addElement(section);
        }
        SpriteLoader.clearCache();
    }

    public abstract void onReached(int index);

    public abstract void onFinished(int tag);

    public abstract void onJump(int index);

    public abstract void onHalt();

    public abstract void onStart(int tag);

    /**
     * speed is zero until loadData sets it, so scaleSpeed returns 0 before then. For example,
     * speed 5 over 3 steps gives a delta of 15.
     */
    public int scaleSpeed(int steps) {
        return speed * steps;
    }

    public void step(int steps) {
        advancePending();
        Timeline section = getCurrent();
        if (section.isFinished()) {
            return;
        }
        ItemState item = section.getCurrent();
        int delta = scaleSpeed(steps);
        // yPos acts as the upper bound and xPos as the lower one. Flag 4 moves the position down
        // towards xPos instead of up.
        int max = item.getYPos();
        int min = item.getXPos();
        int candidate;
        int position;
        boolean atEnd;
        boolean overBound;
        if (item.hasFlags(4)) {
            candidate = item.getIndex() - delta;
            position = FixedMath.toIntRounded(candidate);
            overBound = position < min;
            atEnd = position == min;
        } else {
            candidate = item.getIndex() + delta;
            position = FixedMath.toIntRounded(candidate);
            overBound = position > max;
            atEnd = position == max;
        }
        if (overBound || atEnd) {
            if (item.hasFlags(2)) {
                if (overBound) {
                    // looping item: restart from the other end of the range
                    int excess = item.hasFlags(4) ? min - position : position - max;
                    int range = max - min;
                    int remainder = range > 0 ? excess % range : 0;
                    item.setIndex(FixedMath.fromInt(item.hasFlags(4) ? max - remainder : min + remainder));
                    onJump(section.getIndex());
                } else {
                    // On a looping item, an exact hit on the bound just stores the position, with
                    // no callback.
                    item.setIndex(candidate);
                }
                return;
            }
            // A non-looping item is clamped to the bound it reached or passed.
            item.setIndex(FixedMath.fromInt(item.hasFlags(4) ? min : max));
            if (item.hasFlags(16)) {
                onHalt();
                return;
            }
            boolean fire = false;
            if (overBound) {
                fire = true;
            } else if (atEnd) {
                if (item.isFlagged()) {
                    fire = true;
                    item.setFlagged(false);
                } else {
                    item.setFlagged(true);
                }
            }
            if (fire) {
                // mark is the index before next(), so onReached gets the item that just ended.
                // When next() returns false the section is done, and onFinished gets its tag
                // instead.
                int mark = section.getIndex();
                if (section.next()) {
                    onReached(mark);
                } else {
                    onFinished(section.getTag());
                }
            }
            return;
        }
        item.setIndex(candidate);
    }

    /**
     * tag is a load-order index. A request for the section already pending, or for one with lower
     * priority than it, is rejected, while equal priority replaces it. The choice only takes
     * effect on the next step.
     */
    public boolean selectEntry(int tag) {
        Timeline entry = (Timeline) entries.elementAt(tag);
        if (entry == pending) {
            return false;
        }
        if (pending != null && pending.getPriority() > entry.getPriority()) {
            return false;
        }
        pending = entry;
        return true;
    }

    public boolean tryCompleteCurrent() {
        // 18 combines flag bits 2 and 16. With them set, the section advances and onReached
        // reports the index it left; a false return from next() reports nothing.
        if (getCurrent().getCurrent().hasFlags(18)) {
            int mark = getCurrent().getIndex();
            boolean advanced = getCurrent().next();
            if (advanced) {
                onReached(mark);
            }
            return advanced;
        }
        return false;
    }

    public boolean finishCurrent() {
        Timeline section = getCurrent();
        if (section == null) {
            return false;
        }
        // Calls next() until it reports no more items, then always calls onFinished. Returns false
        // only when there is no current section.
        while (section.next()) {}
        onFinished(section.getTag());
        return true;
    }

    public Timeline getCurrent() {
        return current;
    }

    public void setCurrent(Timeline current) {
        this.current = current;
    }

}
