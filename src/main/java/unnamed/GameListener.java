/*
 * TileMap.load calls this for each cell it builds, when a listener is set.
 */
package unnamed;

public interface GameListener {
    void assignCellAnimator(Rig cell);
}
