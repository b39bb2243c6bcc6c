/*
 * A Unit that looks for and pursues other actors. step() runs it only while unpaused and placed in
 * a world. canSee checks range, a facing cone and a line of walkable cells; canChase asks the path
 * finder for a route and loads it into the inherited path cursor. Most path callbacks are empty;
 * onStart copies its tag into state.
 */
package unnamed;

public class PathScreen extends Unit {
    /**
     * Compared squared in fixed point: 128 * 128 = 16384 units.
     */
    static final int sightRange = 128;

    public PathScreen(GameScreen3 game) {
        super(0);
        this.game = game;
    }

    public void step(int dt) {
        if (this.paused || this.world == null) {
            return;
        }
        update(dt);
        updateAnimation();
        super.step(dt);
    }

    // the target is in front (90 degree cone around facing), in range and no blocked cell lies between
    public boolean canSee(Actor self, Actor target) {
        if (target == null || self.getRig() == null || target.getRig() == null) {
            return false;
        }
        Vec2 from = self.getPosition();
        Vec2 d = target.getPosition().subtract(from);
        if (d.lengthSquared() > FixedMath.fromInt(sightRange * sightRange)) {
            return false;
        }
        int ax = Math.abs(d.x);
        int ay = Math.abs(d.y);
        // Actors on the same cell skip the cone test.
        if (self.getRig() != target.getRig()) {
            // Facing 0 looks along +x, 1 along -y, 2 along -x, any other along +y, each with a 90
            // degree cone. For facing 0, d = (10, 4) passes and d = (4, 10) fails.
            switch (self.facing) {
                case 0:
                    if (d.x <= 0 || ay > ax) return false;
                    break;
                case 1:
                    if (d.y >= 0 || ax > ay) return false;
                    break;
                case 2:
                    if (d.x >= 0 || ay > ax) return false;
                    break;
                default:
                    if (d.y <= 0 || ax > ay) return false;
                    break;
            }
        }
        int cw = FixedMath.toIntRounded(this.world.cellExtent.x);
        int ch = FixedMath.toIntRounded(this.world.cellExtent.y);
        // Samples about every 8 units, excluding both ends. Distance 40 gives steps 6, so the
        // points at 1/6 to 5/6 of the way are tested and the target's own cell is not.
        int steps = FixedMath.toIntRounded(Math.max(ax, ay)) / 8 + 1;
        for (int i = 1; i < steps; i++) {
            // d is divided by steps before scaling, so the fixed-point step truncates.
            int x = FixedMath.toIntRounded(from.x + d.x / steps * i);
            int y = FixedMath.toIntRounded(from.y + d.y / steps * i);
            // A sample outside the grid counts as blocked.
            if (x < 0 || y < 0) {
                return false;
            }
            int col = x / cw;
            int row = y / ch;
            if (row >= this.world.rowCount || col >= this.world.colCount) {
                return false;
            }
            if (!this.world.getCell(row * this.world.colCount + col).isWalkable()) {
                return false;
            }
        }
        return true;
    }

    // loads a path to the target into pathCursor
    public boolean canChase(Actor self, Actor target) {
        if (self.getRig() == null || target.getRig() == null) {
            return false;
        }
        short[] found = this.game.pathFinder.findPath(self.getRig(), target.getRig());
        // With no path the cursor keeps its previous contents.
        if (found == null) {
            return false;
        }
        // The cursor is reset before the new cells are assigned, then preparePath() sets up the
        // walk.
        this.pathCursor.reset();
        this.pathCursor.cells = found;
        preparePath();
        return true;
    }

    public void activate() {
        // State 8 starts this unit's behaviour; onStart later overwrites state with each tag.
        setState((byte) 8);
    }

    public void onReached(int index) {
    }

    public void onFinished(int tag) {
    }

    public void onJump(int index) {
    }

    public void onHalt() {
    }

    public void onStart(int tag) {
        this.state = (byte) tag;
    }
}
