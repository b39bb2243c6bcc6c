/*
 * An ordered list of ItemState entries with a cursor. seekTo places the cursor on one item and
 * resets that item's flag and index. next advances the cursor and sets finished once it is already
 * on the last item. tag and mark default to -1 and priority to 0.
 */
package unnamed;

import java.util.Vector;

public class Timeline {
	private int tag = -1;
	private int index;
	private String name;
	private int priority;
	Vector items;
	private ItemState current;
	private boolean finished;

	int mark;

	public int getMark() {
		return this.mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public Timeline() {
		current = null;
		index = -1;
		finished = false;
		priority = 0;
		items = new Vector();
		setMark(-1);
	}

	public void release() {
		reset();
	}

	/**
	 * Clears each item and empties the list, but index and current are left as they were, so
	 * seekTo or next must not run again until items are re-added.
	 */
	public void reset() {
		int i = 0;
		while (i < this.items.size()) {
			((ItemState)this.items.elementAt(i)).clear();
			i++;
		}
		this.items.removeAllElements();
		this.name = null;
	}

	public void setTag(int value) {
		this.tag = value;
	}

	public int getTag() {
		return this.tag;
	}

	public ItemState getCurrent() {
		return this.current;
	}


	/**
	 * The item's starting index is its Y position in fixed point when flag 4 is set, otherwise its
	 * X position.
	 */
	public void seekTo(int i) {
		this.finished = false;
		this.index = i;
		this.current = (ItemState)this.items.elementAt(this.index);
		this.current.setFlagged(false);
		this.current.setIndex(FixedMath.fromInt(-1));
		if (this.current.hasFlags(4)) {
			this.current.setIndex(FixedMath.fromInt(this.current.getYPos()));
		} else {
			this.current.setIndex(FixedMath.fromInt(this.current.getXPos()));
		}
	}

	public int getIndex() {
		return this.index;
	}

	public int getCount() {
		return this.items.size();
	}

	/**
	 * index starts at -1, so the first call moves to item 0. With no items, -1 already equals the
	 * count minus 1, so next reports finished at once.
	 */
	public boolean next() {
		int idx = getIndex();
		if (idx == getCount() - 1) {
			this.finished = true;
			return false;
		}
		idx++;
		seekTo(idx);
		return true;
	}

	boolean isFinished() {
		return this.finished;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void add(ItemState object) {
		this.items.addElement(object);
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int value) {
		this.priority = value;
	}
}
