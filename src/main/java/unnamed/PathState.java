/*
 * Tracks progress along a path of cells with an index, count and position; reset returns to index
 * -1, no cells.
 */
package unnamed;

public class PathState {
    public PathState() {
        cells = null;
        index = -1;
        count = 0;
        position = new Vec2();
    }

    public void setPosition(Vec2 p) {
        position.x = p.x;
        position.y = p.y;
    }

    public void reset() {
        position.setZero();
        count = 0;
        index = -1;
        cells = null;
    }

    byte backAndForth;
    byte direction;
    short cells[];
    int index;
    int count;
    Vec2 position;
}
