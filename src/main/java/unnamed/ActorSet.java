/*
 * Holds a rectangle plus a snapshot of Rig ids.
 */
package unnamed;

import java.util.Vector;

public class ActorSet {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int[] ids;

	public void setBounds(int x, int y, int x2, int y2) {
		this.left = x;
		this.top = y;
		this.right = x2;
		this.bottom = y2;
	}

	/**
	 * Builds a fresh array on each call, one id per element in order. An empty vector gives a
	 * zero-length array, and any element that is not a Rig throws ClassCastException.
	 */
	public void collectIds(Vector nodes) {
		ids = new int[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			ids[i] = ((Rig) nodes.elementAt(i)).id;
		}
	}

	public void clearIds() {
		this.ids = null;
	}
}
