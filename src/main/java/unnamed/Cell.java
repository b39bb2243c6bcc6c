package unnamed;

public class Cell {
	short col;

	short row;

	boolean active;

	final TrailEffect owner;

	public Cell(TrailEffect trailEffect, int col, int row) {
		this.owner = trailEffect;
		this.col = (short) col;
		this.row = (short) row;
		active = true;
	}
}
