/*
 * Finds a grid path between two map cells with A*. findPath keeps open and closed lists of cells,
 * re-sorts the open list by path cost plus estimate before each expansion, and at the end follows
 * parent links back from the destination. Cells come from the TileMap by row * colCount + col,
 * with posX as the row and posY as the column. Both lists are shared by every call on an instance.
 */
package unnamed;

import java.util.Vector;

public class PathFinder {

    boolean allowDiagonal;
    TileMap map;
    Vector openList;
    Vector closedList;

    public PathFinder(TileMap map, boolean allowDiagonal) {
        this.map = map;
        this.allowDiagonal = allowDiagonal;
        openList = new Vector();
        closedList = new Vector();
    }

    /**
     * Drops both lists and the map reference, so the instance has nothing left to search with
     * afterwards.
     */
    public void dispose() {
        if (openList != null) {
            openList.removeAllElements();
            openList = null;
        }

        if (closedList != null) {
            closedList.removeAllElements();
            closedList = null;
        }

        map = null;
    }

    // A* search; returns the cell ids from the step after root up to dest, or null if dest is unreachable.
    public short[] findPath(Entity root, Entity dest) {
        // Only dest.parent is cleared: a null parent after the loop is how an unreachable
        // destination is detected. When root is dest, the loop exits at once and null is returned.
        root.pathCost = 0;
        dest.parent = null;
        openList.removeAllElements();
        closedList.removeAllElements();
        int destRow = dest.posX;
        int destCol = dest.posY;
        openList.addElement(root);

        while (openList.size() > 0) {
            sortOpenList();
            Entity tile = (Entity) openList.elementAt(0);
            if (tile == dest) {
                break;
            }

            // Closing the tile makes isWalkable reject it, so no cell is expanded twice.
            openList.removeElement(tile);
            closedList.addElement(tile);
            int tileRow = tile.posX;
            int tileCol = tile.posY;

            for (int dCol = -1; dCol < 2; dCol++) {
                for (int dRow = -1; dRow < 2; dRow++) {
                    if (dCol == 0 && dRow == 0) {
                        continue;
                    }

                    if (!allowDiagonal && dCol != 0 && dRow != 0) {
                        continue;
                    }

                    int col = dCol + tile.posY;
                    int row = dRow + tile.posX;
                    if (!isWalkable(col, row)) {
                        continue;
                    }

                    Entity neighbor = map.getCell(row * map.colCount + col);
                    int cost = tile.pathCost + moveCost(tileCol, tileRow, col, row);
                    // A newly seen cell takes its first cost. A cell already open is re-parented
                    // only when this route is cheaper.
                    if (!openList.contains(neighbor)) {
                        neighbor.pathCost = cost;
                        neighbor.estimatedCost = heuristic(col, row, destCol, destRow);
                        neighbor.parent = tile;
                        openList.addElement(neighbor);
                        continue;
                    } else if (cost < neighbor.pathCost) {
                        neighbor.pathCost = cost;
                        neighbor.estimatedCost = heuristic(col, row, destCol, destRow);
                        neighbor.parent = tile;
                    }
                }

            }

        }

        if (dest.parent == null) {
            return null;
        }

        Vector backwards = new Vector();
        Entity next;
        // Collects dest first and stops before root; the copy below reverses the order.
        for (Entity entity = dest; entity != root; entity = next) {
            next = entity.parent;
            backwards.addElement(entity);
        }

        short nodes[] = new short[backwards.size()];
        int end = nodes.length - 1;


        for (int s = 0; s <= end; ++s) {
            nodes[(end - s)] = (short) ((Entity) backwards.elementAt(s)).id;
        }

        return nodes;
    }

    public boolean isWalkable(int col, int row) {
        if (col < 0 || row < 0 || col >= map.colCount || row >= map.rowCount) {
            return false;
        }

        Rig cell = map.getCell(row * map.colCount + col);
        if (closedList.contains(cell)) {
            return false;
        }

        return cell.isWalkable();
    }

    /**
     * Orthogonal steps cost 10 and diagonal steps cost 14, roughly 10 times the square root of
     * two.
     */
    public int moveCost(int fromCol, int fromRow, int toCol, int toRow) {
        if (fromCol == toCol || fromRow == toRow) {
            return 10;
        }

        return 14;
    }

    /**
     * With diagonals, each diagonal step saves 6 over two straight steps. For dx 3 and dy 1 the
     * estimate is 40 - 6 = 34, which equals 14 + 10 + 10.
     */
    public int heuristic(int col, int row, int destCol, int destRow) {
        return (Math.abs(destCol - col) + Math.abs(destRow - row)) * 10 - (allowDiagonal ? 6 * Math.min(Math.abs(destCol - col), Math.abs(destRow - row)) : 0);
    }

    /**
     * Compares every pair with i <= j and swaps them when the earlier one has a higher total, so
     * the cheapest open cell ends up at index 0. totalCost is refreshed from pathCost plus
     * estimatedCost on every compare.
     */
    public void sortOpenList() {

        for (int i = 0; i < openList.size(); ++i) {
            for (int j = i; j < openList.size(); j++) {
                Entity firstTile = (Entity) openList.elementAt(i);
                firstTile.totalCost = firstTile.pathCost + firstTile.estimatedCost;
                Entity secondTile = (Entity) openList.elementAt(j);
                secondTile.totalCost = secondTile.pathCost + secondTile.estimatedCost;
                if (firstTile.totalCost > secondTile.totalCost) {
                    openList.removeElementAt(i);
                    openList.insertElementAt(secondTile, i);
                    openList.removeElementAt(j);
                    openList.insertElementAt(firstTile, j);
                }
            }

        }
    }
}
