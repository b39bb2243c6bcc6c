/*
 * A fixed-size table of short values, each slot starting at -1.
 */
package unnamed;

public class IndexTable {
	private short count;
	private short[] table;

	public IndexTable(int size) {
		// Holds the table size, not the number of slots set.
		this.count = (short) size;
		this.table = new short[size];
		for (int i = 0; i < size; i++) {
			this.table[i] = -1;
		}
	}

	public int getCount() {
		return this.count;
	}

	public int get(int index) {
		return this.table[index];
	}

	public void put(int value, int index) {
		// Values outside the short range wrap.
		this.table[index] = (short) value;
	}

	/**
	 * Returns the backing array itself, so writes change the table.
	 */
	public short[] getCells() {
		return this.table;
	}
}
