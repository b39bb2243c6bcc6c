/*
 * Records a grid position, cut down to shorts, plus an active flag for a TrailEffect.
 */
package unnamed;

public class Cell {
	short x;

	short y;

	boolean active;

	final TrailEffect owner;

	public Cell(TrailEffect trailEffect, int x, int y) {
		this.owner = trailEffect;
		this.x = (short) x;
		this.y = (short) y;
		active = true;
	}
}
