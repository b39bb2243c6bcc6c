/*
 * Drives an actor that patrols a route of grid cells, watches for the hero, chases it with
 * path-finding and catches it on contact. aiState selects the behaviour: update runs one step of
 * that state, then checkCapture and the sight checks may switch aiState, and updateAnimation maps
 * aiState plus facing to an animation. routeCursor holds the patrol route and pathCursor holds
 * pathFinder results, and both share the same movement code. enter must run before update or
 * resetState, because it creates both cursors, binds the world and loads the sprite sheet shared
 * by every Unit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Unit extends Actor
{
    /**
     * Minimum totalTime, in the units of update's dt, before the sight checks at the end of update
     * may react to the hero.
     */
    public static int   noticeDelay = 400;
    /**
     * Set when a chase starts from state 13. It selects animation base 12 instead of 8 in state 2,
     * and it is cleared when a chase ends.
     */
    public boolean      engaged;
    public int          walkSpeed;
    public int          chaseSpeed;
    byte                routeGroup;
    /**
     * Countdown for the look-around states 3 and 11. It is reloaded with lookInterval each time it
     * runs out, or with firstLookDelay when a search begins.
     */
    int                 timer;
    /**
     * Turns taken in the current look-around; states 3 and 11 leave once it reaches 3.
     */
    int                 lookTurns;
    int                 firstLookDelay;
    int                 subPhase;
    int                 lookInterval;
    Rig                 goalCell;
    /**
     * Time spent waiting in state 7; reaching 1000 restarts the level.
     */
    int                 arrivalTimer;
    int                 waitTime;
    /**
     * Sum of every dt that update has received since construction or resetState; it is compared
     * with noticeDelay.
     */
    int                 totalTime;
    int                 extraTime;
    /**
     * Patrol route loaded from the world's group routeGroup; it is created in enter.
     */
    PathState           routeCursor;
    /**
     * Path returned by the pathFinder for returning, chasing or searching; copyPathPrefix may
     * shorten it.
     */
    PathState           pathCursor;
    Hero                target;
    GameScreen3         game;
    /**
     * Shared by every Unit. Each initRenderer call replaces it, disposeRenderer releases it, and
     * enter and moveTo size viewBox from its first frame.
     */
    static SpriteSheet  renderer;
    /**
     * State before the latest change. setState updates it only when the state actually changes, so
     * repeated calls with the same state keep the earlier value.
     */
    byte                prevState;
    IndexTable               route;

    /**
     * Leaves both path cursors unset; they exist only after enter.
     */
    public Unit(final int layer) {
        super(layer);
        this.state = 20;
        this.aiState = 14;
        this.prevState = 14;
        this.target = null;
        this.walkSpeed = 0;
        this.chaseSpeed = 0;
        this.setRouteGroup(-1);
        this.setGoalCell(null);
        this.waitTime = 0;
        this.arrivalTimer = 0;
        this.timer = 0;
        this.lookTurns = 0;
        this.firstLookDelay = 500;
        this.subPhase = 0;
        this.totalTime = 0;
        this.extraTime = 0;
        this.engaged = false;
    }
    
    /**
     * Same as resetState, so it also needs the cursors created in enter.
     */
    public void release() {
        this.resetState();
    }
    
    /**
     * Restores the constructed state values, drops the world link and rewinds both cursors.
     * routeGroup, the speeds and the target are left as they are.
     */
    public void resetState() {
        this.state = 20;
        this.aiState = 14;
        this.prevState = 14;
        this.clearFields();
        this.routeCursor.reset();
        this.pathCursor.reset();
        this.setGoalCell(null);
        this.waitTime = 0;
        this.timer = 0;
        this.lookTurns = 0;
        this.arrivalTimer = 0;
        this.world = null;
        this.firstLookDelay = 500;
        this.subPhase = 0;
        this.totalTime = 0;
        this.extraTime = 0;
        this.engaged = false;
    }
    
    /**
     * Binds the unit to the world and the hero, places it on the record's start cell, loads the
     * shared sprites, reads the speeds and starts the patrol. viewBox is computed last, once the
     * final position and sprite size are known.
     */
    public void enter(final TileMap world, final Record record) {
        this.target = this.game.hero;
        this.world = world;
        this.init(0, 0, this.world);
        this.init(200, 12, this.world);
        this.setPos(-20, -35);
        this.addPoint(new Vec2(1, -1));
        this.setRig(this.world.getCell(record.startCell));
        this.setTranslation(this.world.getCell(record.startCell).getGridCenter().x, this.world.getCell(record.startCell).getGridCenter().y, 0);
        this.setVelocity(new Vec2(FixedMath.fromInt(1), FixedMath.fromInt(1)));
        this.initRenderer();
        // The record value supplies the digits after the decimal point: 5 gives "0.05", 50 gives
        // "0.050" and 120 gives "0.120".
        final int minValue = record.walkSpeed;
        if (minValue < 100) {
            this.walkSpeed = FixedMath.parseFixed("0.0" + minValue);
        }
        else {
            this.walkSpeed = FixedMath.parseFixed("0." + minValue);
        }
        final int maxValue = record.chaseSpeed;
        if (maxValue < 100) {
            this.chaseSpeed = FixedMath.parseFixed("0.0" + maxValue);
        }
        else {
            this.chaseSpeed = FixedMath.parseFixed("0." + maxValue);
        }
        this.lookInterval = 1000;
        this.firstLookDelay = 500;
        this.timer = 0;
        this.lookTurns = 0;
        this.subPhase = 0;
        this.loadData(25600);
        this.routeCursor = new PathState();
        this.pathCursor = new PathState();
        this.routeGroup = record.routeGroup;
        // A looping record wraps back to its first cell (backAndForth 0); otherwise the unit walks
        // the route back and forth.
        if (record.loops) {
            this.startPath(0, record.direction);
        }
        else {
            this.startPath(1, record.direction);
        }
        // With no route cells the unit stands still in state 3 and only looks around.
        if (this.routeCursor.count == 0) {
            this.setState((byte)3);
            this.changeState(0);
        }
        this.viewBox.x = FixedMath.toIntRounded(this.getWorldPos().x) + this.drawOffset.x;
        this.viewBox.y = FixedMath.toIntRounded(this.getWorldPos().y) + this.drawOffset.y;
        this.viewBox.width = Unit.renderer.sprites[0].frames[0].width;
        this.viewBox.height = Unit.renderer.sprites[0].frames[0].height;
    }
    
    /**
     * Heads straight for the hero and ignores the grid. State 13 uses it when both share a cell.
     */
    public void steerTowardTarget(final int dt, final int speed) {
        final Vec2 toTarget = this.target.getPosition().subtract(this.getPosition());
        toTarget.normalize();
        this.setVelocity(toTarget);
        final int angle = FixedMath.toIntRounded(FixedMath.acos(FixedMath.fromInt(MathUtil.clamp(FixedMath.toIntRounded(toTarget.dot(new Vec2(FixedMath.fromInt(1), 0))), -1, 1))));
        int heading;
        if (toTarget.y < 0) {
            heading = angle;
        }
        else {
            heading = 360 - angle;
        }
        // Adding 45 centres each of the four facings on an axis. For example, heading 100 gives
        // 145 and facing 1, while heading 350 gives 395, wraps to 35 and gives facing 0.
        final int shifted = heading + 45;
        int wrapped;
        if (shifted > 360) {
            wrapped = shifted - 360;
        }
        else {
            wrapped = shifted;
        }
        this.facing = (byte)(wrapped / 90);
        // Moves speed * dt along the unit direction; moveTo then refreshes the cell and viewBox.
        this.moveTo(this.getPosition().add(toTarget.scale(speed * dt)));
    }
    
    /**
     * Loads the world's group routeGroup into routeCursor and starts at the first cell for
     * direction 0 or the last cell otherwise. It then snaps the unit to that cell's centre in
     * state 1. With routeGroup -1 nothing changes.
     */
    public void startPath(final int backAndForth, final int direction) {
        if (this.routeGroup == -1) {
            return;
        }
        this.routeCursor.reset();
        this.route = this.world.getGroup(this.routeGroup);
        this.routeCursor.cells = this.route.getCells();
        this.routeCursor.count = this.routeCursor.cells.length;
        this.routeCursor.backAndForth = (byte)backAndForth;
        this.routeCursor.direction = (byte)direction;
        if (this.routeCursor.direction == 0) {
            this.routeCursor.index = 0;
        }
        else {
            this.routeCursor.index = this.routeCursor.count - 1;
        }
        this.setState((byte)1);
        this.changeState(4);
        final Rig cell = this.world.getCell(this.routeCursor.cells[this.routeCursor.index]);
        this.setRig(cell);
        this.setTranslation(cell.getGridCenter().x, cell.getGridCenter().y, 0);
        // The target point is set after the index, so advancePath measures against the chosen
        // start cell.
        this.routeCursor.setPosition(this.currentWaypoint(this.routeCursor));
    }
    
    /**
     * Resumes the patrol from index 0 in the current direction without reloading the route. It is
     * used when a return path ends or when the unit already stands on the first route cell.
     */
    public void restartPath() {
        if (this.routeGroup == -1) {
            return;
        }
        this.routeCursor.index = 0;
        this.setState((byte)1);
        final Rig cell = this.world.getCell(this.routeCursor.cells[this.routeCursor.index]);
        this.setRig(cell);
        this.setTranslation(cell.getGridCenter().x, cell.getGridCenter().y, 0);
        this.routeCursor.setPosition(this.currentWaypoint(this.routeCursor));
    }
    
    /**
     * Returns the centre of the cell at the cursor's index, or a new zero vector when the index
     * lies outside 0..count-1.
     */
    public Vec2 currentWaypoint(final PathState pathState) {
        final Vec2 vec2 = new Vec2();
        final short[] buffer = pathState.cells;
        final int index = pathState.index;
        Vec2 screenPos;
        if (index < pathState.count && index >= 0) {
            screenPos = this.world.getCell(buffer[index]).getGridCenter();
        }
        else {
            screenPos = vec2;
        }
        return screenPos;
    }
    
    /**
     * Searches from the cursor's current index for the actor's cell and stops before the last
     * entry, so the path's final cell is never returned. A path with fewer than two cells gives
     * -1.
     */
    public int findTileIndex(final Actor actor, final PathState pathState) {
        final int last = pathState.count - 1;
        if (last <= 0) {
            return -1;
        }
        for (int i = pathState.index; i < last; ++i) {
            if (pathState.cells[i] == actor.getRig().id) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Replaces pathCursor's cells with the first lastIndex+1 cells of pathState; for example,
     * lastIndex 2 keeps three cells. The index is untouched, and a length out of range leaves the
     * cursor unchanged.
     */
    public void copyPathPrefix(final PathState pathState, final int lastIndex) {
        final int length = lastIndex + 1;
        if (length <= 0 || length > pathState.count) {
            return;
        }
        final short[] buffer = new short[length];
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = pathState.cells[i];
        }
        this.pathCursor.cells = buffer;
        this.pathCursor.count = this.pathCursor.cells.length;
    }
    
    /**
     * Moves to the next waypoint once the unit is close to the current one, and returns 1 on the
     * step that passes either end. With repeat, a back-and-forth cursor turns round on the end
     * cell and any other cursor jumps to the opposite end. Without repeat the index stays on the
     * end cell.
     */
    public int advancePath(final PathState pathState, final boolean repeat) {
        int reachedEnd = 0;
        check: {
            if (pathState.index < pathState.count) {
                // Close means a squared distance below FixedMath.fromInt(25); until then the
                // cursor keeps its index.
                if ((int)pathState.position.subtract(this.getPosition()).lengthSquared() >= FixedMath.fromInt(25)) {
                    break check;
                }
                if (pathState.direction == 0) {
                    ++pathState.index;
                    // For example, with count 4 going forward, index 3 becomes 4 and hits count. A
                    // repeating back-and-forth cursor then reverses at 3, and a wrapping cursor
                    // restarts at 0.
                    if (pathState.index == pathState.count) {
                        if (repeat) {
                            if (pathState.backAndForth == 1) {
                                pathState.direction = 1;
                                pathState.index = pathState.count - 1;
                            }
                            else {
                                pathState.index = 0;
                            }
                        }
                        else {
                            pathState.index = pathState.count - 1;
                        }
                        reachedEnd = 1;
                    }
                }
                else if (pathState.direction == 1) {
                    --pathState.index;
                    if (pathState.index < 0) {
                        if (repeat) {
                            if (pathState.backAndForth == 1) {
                                pathState.direction = 0;
                                pathState.index = 0;
                            }
                            else {
                                pathState.index = pathState.count - 1;
                            }
                        }
                        else {
                            pathState.index = 0;
                        }
                        reachedEnd = 1;
                    }
                }
                pathState.setPosition(this.currentWaypoint(pathState));
            }
        }
        return reachedEnd;
    }
    
    /**
     * Advances the waypoint first, then moves toward it at speed * dt and turns facing to match.
     * It returns advancePath's end flag, or -1 for a null cursor. Nothing moves and facing is kept
     * when the unit already sits on the waypoint.
     */
    public int stepAlongPath(final int dt, final PathState pathState, final int speed, final boolean repeat) {
        if (pathState == null) {
            return -1;
        }
        final int reachedEnd = this.advancePath(pathState, repeat);
        final Vec2 toWaypoint = pathState.position.subtract(this.getPosition());
        if ((int)toWaypoint.lengthSquared() > 0) {
            final Vec2 dir = toWaypoint;
            dir.normalize();
            this.setVelocity(dir);
            final int angle = FixedMath.toIntRounded(FixedMath.acos(FixedMath.fromInt(MathUtil.clamp(FixedMath.toIntRounded(dir.dot(new Vec2(FixedMath.fromInt(1), 0))), -1, 1))));
            int heading;
            if (dir.y < 0) {
                heading = angle;
            }
            else {
                heading = 360 - angle;
            }
            final int shifted = heading + 45;
            int wrapped;
            if (shifted > 360) {
                wrapped = shifted - 360;
            }
            else {
                wrapped = shifted;
            }
            this.facing = (byte)(wrapped / 90);
            if (this.facing < 0) {
                this.facing = 0;
            }
            // The position is held while the current timeline is at mark 2, index 0, or when there
            // is no timeline. moveTo still runs to refresh the cell and viewBox.
            Vec2 next = this.getPosition();
            final Timeline timeline = this.getCurrent();
            if (timeline != null) {
                final int mark = timeline.getMark();
                final int index = timeline.getIndex();
                if (mark != 2 || index != 0) {
                    next = next.add(dir.scale(speed * dt));
                }
            }
            this.moveTo(next);
        }
        return reachedEnd;
    }
    
    /**
     * Always sets the translation, but updates the cell and viewBox only when the position lies
     * inside the grid. For example, with 16x16 cells, (35, 70) falls in row 4, column 2, which is
     * cell 4 * columns + 2.
     */
    public void moveTo(final Vec2 pos) {
        this.setTranslation(pos.x, pos.y, 0);
        final Vec2 cellSize = this.world.cellExtent;
        final int row = FixedMath.toIntRounded(pos.y) / FixedMath.toIntRounded(cellSize.y);
        final int col = FixedMath.toIntRounded(pos.x) / FixedMath.toIntRounded(cellSize.x);
        if (row < 0 || col < 0 || pos.x < 0 || pos.y < 0 || row >= this.world.getRowCount() || col >= this.world.getColCount()) {
            return;
        }
        this.setRig(this.world.getCell(row * this.world.columns + col));
        this.viewBox.x = FixedMath.toIntRounded(this.getWorldPos().x) + this.drawOffset.x;
        this.viewBox.y = FixedMath.toIntRounded(this.getWorldPos().y) + this.drawOffset.y;
        this.viewBox.width = Unit.renderer.sprites[0].frames[0].width;
        this.viewBox.height = Unit.renderer.sprites[0].frames[0].height;
    }
    
    public void setState(final byte newState) {
        if (newState != this.aiState) {
            this.prevState = this.aiState;
        }
        this.aiState = newState;
    }
    
    /**
     * Each animation group holds four facings. Base 0 covers states 0, 3, 7 and 11; base 4 covers
     * states 1 and 4; state 2 uses 8, or 12 when engaged; base 12 covers 6, 10 and 13; and base 16
     * covers 12. Other states keep the current animation.
     */
    public void updateAnimation() {
        switch (this.aiState) {
            case 0:
            case 3: {
                this.changeState(0 + this.facing);
                return;
            }
            case 1:
            case 4: {
                this.changeState(4 + this.facing);
                return;
            }
            case 2: {
                if (this.engaged) {
                    this.changeState(12 + this.facing);
                    return;
                }
                this.changeState(8 + this.facing);
                return;
            }
            case 6:
            case 10:
            case 13: {
                this.changeState(12 + this.facing);
                return;
            }
            case 7:
            case 11: {
                this.changeState(0 + this.facing);
                return;
            }
            case 12: {
                this.changeState(16 + this.facing);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Rewinds pathCursor to its first cell, moving forward, and aims at that cell. cells must
     * already be set.
     */
    public void preparePath() {
        this.pathCursor.count = this.pathCursor.cells.length;
        this.pathCursor.index = 0;
        this.pathCursor.backAndForth = 1;
        this.pathCursor.direction = 0;
        this.pathCursor.setPosition(this.currentWaypoint(this.pathCursor));
    }
    
    /**
     * Finds a path from the current cell back to the first route cell and follows it in state 4.
     * With no route the unit goes to state 3. When no path is found, the route restarts if the
     * unit already stands on that cell; otherwise the state is kept, so a later call can retry.
     */
    public void planRoute() {
        if (this.routeCursor.count == 0) {
            this.setState((byte)3);
            return;
        }
        final short[] path = this.game.pathFinder.findPath(this.getRig(), this.world.getCell(this.routeCursor.cells[0]));
        if (path == null) {
            if (this.getRig().id == this.routeCursor.cells[0]) {
                this.restartPath();
            }
            return;
        }
        this.pathCursor.reset();
        this.pathCursor.cells = path;
        this.preparePath();
        this.setState((byte)4);
    }
    
    /**
     * Starts a look-around: the first turn comes after firstLookDelay (500 after enter) and later
     * turns every lookInterval (1000).
     */
    public void resetTimer() {
        this.timer = this.firstLookDelay;
        this.lookTurns = 0;
    }
    
    /**
     * Adds dt to totalTime and runs one step of the current aiState. Then, unless the hero is
     * immune, the unit is in state 12 or a capture happens, it checks whether the hero is seen.
     */
    public void update(final int dt) {
        this.totalTime += dt;
        switch (this.aiState) {
            case 1: {
                // Patrol: walks routeCursor at walkSpeed with repeat, so the route never ends.
                this.stepAlongPath(dt, this.routeCursor, this.walkSpeed, true);
                break;
            }
            case 2: {
                // When the chase path ends, a hero that is seen but not chaseable, or one in the
                // same cell, leads to state 13. A hero out of sight in another cell leads to state
                // 3. A seen, chaseable hero keeps state 2.
                if (this.stepAlongPath(dt, this.pathCursor, this.chaseSpeed, false) == 1) {
                    this.pathCursor.reset();
                    this.resetTimer();
                    if (this.canSee(this, this.target)) {
                        if (!this.canChase(this, this.target)) {
                            this.engaged = false;
                            this.setState((byte)13);
                        }
                        break;
                    }
                    if (this.target.getRig().id != this.getRig().id) {
                        this.engaged = false;
                        this.setState((byte)3);
                        break;
                    }
                    this.engaged = false;
                    this.setState((byte)13);
                }
                break;
            }
            case 3: {
                // After three turns, a unit with no route starts another round of looking instead
                // of leaving; otherwise it heads back to its route.
                if (this.lookTurns >= 3) {
                    if (this.routeCursor.count == 0) {
                        this.timer = this.lookInterval;
                        this.lookTurns = 0;
                        break;
                    }
                    this.planRoute();
                    break;
                }
                this.timer -= dt;
                if (this.timer <= 0) {
                    this.timer = this.lookInterval;
                    // Turn 0 faces the cell's param 1, turn 1 faces the opposite way ((facing + 2)
                    // % 4, so 3 becomes 1), and turn 2 only waits.
                    if (this.lookTurns == 0) {
                        this.facing = (byte)this.rig.getParam(1);
                    }
                    else if (this.lookTurns == 1) {
                        this.facing = (byte)((this.facing + 2) % 4);
                    }
                    ++this.lookTurns;
                    this.setState((byte)3);
                }
                // Standing in the hero's cell overrides the looking.
                if (this.getRig() == this.target.getRig()) {
                    this.setState((byte)13);
                }
                break;
            }
            case 4: {
                // When the return path ends, the patrol resumes from the first route cell.
                if (this.stepAlongPath(dt, this.pathCursor, this.walkSpeed, false) == 1) {
                    this.pathCursor.reset();
                    if (this.routeCursor.count > 0) {
                        this.restartPath();
                    }
                }
                break;
            }
            case 5: {
                // Paths toward goalCell. With no path the unit waits in state 7 as if it had
                // arrived.
                final short[] path = this.game.pathFinder.findPath(this.getRig(), this.goalCell);
                if (path == null) {
                    this.pathCursor.reset();
                    this.arrivalTimer = 0;
                    this.setState((byte)7);
                    break;
                }
                this.pathCursor.reset();
                this.pathCursor.cells = path;
                this.preparePath();
                this.setState((byte)6);
                break;
            }
            case 6: {
                if (this.stepAlongPath(dt, this.pathCursor, this.chaseSpeed, false) == 1) {
                    this.pathCursor.reset();
                    this.arrivalTimer = 0;
                    this.setState((byte)7);
                    if (this.getRig() == this.target.getRig()) {
                        this.setState((byte)13);
                    }
                }
                break;
            }
            case 7: {
                this.arrivalTimer += dt;
                // For example, with dt 50 it takes 20 updates to reach 1000 and restart the level.
                if (this.arrivalTimer >= 1000) {
                    this.arrivalTimer = 0;
                    this.game.gameScreen.restartLevel();
                }
                break;
            }
            case 8: {
                this.planRoute();
                break;
            }
            case 9: {
                final int count = this.pathCursor.count;
                // A path that already ends on the hero's cell is reused and stepped at once
                // instead of searching again.
                if (count > 0 && this.pathCursor.cells[count - 1] == this.target.getRig().id) {
                    this.setState((byte)10);
                    this.changeState(12 + this.facing);
                    if (this.stepAlongPath(dt, this.pathCursor, this.chaseSpeed, false) == 1) {
                        this.pathCursor.reset();
                        this.waitTime = 0;
                        this.setState((byte)11);
                        if (this.getRig() == this.target.getRig()) {
                            this.setState((byte)13);
                        }
                    }
                    break;
                }
                final short[] path = this.game.pathFinder.findPath(this.getRig(), this.target.rig);
                if (path == null) {
                    if (this.getRig() == this.target.getRig()) {
                        this.setState((byte)13);
                    }
                    break;
                }
                this.pathCursor.reset();
                this.pathCursor.cells = path;
                this.preparePath();
                this.setState((byte)10);
                break;
            }
            case 10: {
                if (this.stepAlongPath(dt, this.pathCursor, this.chaseSpeed, false) == 1) {
                    this.pathCursor.reset();
                    this.waitTime = 0;
                    // Arrival starts the state 11 look-around after firstLookDelay.
                    this.timer = this.firstLookDelay;
                    this.setState((byte)11);
                    if (this.getRig() == this.target.getRig()) {
                        this.setState((byte)13);
                    }
                }
                break;
            }
            case 11: {
                // After three turns the unit moves to state 5 and paths toward goalCell.
                if (this.lookTurns >= 3) {
                    this.setState((byte)5);
                    this.lookTurns = 0;
                    break;
                }
                this.timer -= dt;
                if (this.timer <= 0) {
                    this.timer = this.lookInterval;
                    if (this.lookTurns == 0) {
                        this.facing = (byte)this.rig.getParam(1);
                    }
                    else if (this.lookTurns == 1) {
                        this.facing = (byte)((this.facing + 2) % 4);
                    }
                    ++this.lookTurns;
                    this.setState((byte)11);
                }
                break;
            }
            case 13: {
                // With the hero in another cell: if seen and chaseable, an engaged chase starts
                // (state 10 once the game is over); if seen but not chaseable, the unit waits
                // here; if unseen, it looks around in state 3, or state 11 once the game is over.
                // In the same cell it steers straight at the hero.
                if (this.target.getRig().id != this.getRig().id) {
                    if (this.canSee(this, this.target)) {
                        if (this.canChase(this, this.target)) {
                            if (this.game.gameOver) {
                                this.setState((byte)10);
                                break;
                            }
                            this.engaged = true;
                            this.setState((byte)2);
                        }
                        break;
                    }
                    if (this.game.gameOver) {
                        this.setState((byte)11);
                        break;
                    }
                    this.setState((byte)3);
                    break;
                }
                this.steerTowardTarget(dt, this.walkSpeed);
                break;
            }
            default:
                break;
        }
        // checkCapture runs only when the first two tests pass, and a true result skips the sight
        // checks for this update.
        if (!this.target.isImmune() && this.aiState != 12 && !this.checkCapture()) {
            if (this.aiState == 2 || this.aiState == 6 || this.aiState == 7 || this.aiState == 10 || this.aiState == 11) {
                // Only state 2 replans when off screen; the other listed states keep their path.
                if (!MathUtil.overlaps(this.viewBox, this.world.viewRect) && this.aiState != 6 && this.aiState != 7 && this.aiState != 10 && this.aiState != 11) {
                    this.planRoute();
                }
                else {
                    // When the hero stands on a later cell of the current path, the path is cut to
                    // end there. In states 6, 7 and 10 every guard is then told to chase, and
                    // update returns.
                    final int index = this.findTileIndex(this.target, this.pathCursor);
                    if (index >= 0) {
                        this.copyPathPrefix(this.pathCursor, index);
                        if (this.aiState == 6 || this.aiState == 7 || this.aiState == 10) {
                            this.game.gameScreen.makeGuardsChase();
                            return;
                        }
                    }
                    else if (this.totalTime >= Unit.noticeDelay && this.canSee(this, this.target)) {
                        if (this.aiState == 6 || this.aiState == 7 || this.aiState == 10 || this.aiState == 11) {
                            this.game.gameScreen.makeGuardsChase();
                            return;
                        }
                        this.canChase(this, this.target);
                    }
                }
            }
            else if ((MathUtil.overlaps(this.viewBox, this.world.viewRect) || GameScreen3.mode == 28) && this.totalTime >= Unit.noticeDelay && this.canSee(this, this.target) && this.canChase(this, this.target)) {
                if (this.game.gameOver) {
                    this.setState((byte)10);
                    return;
                }
                this.setState((byte)2);
            }
        }
    }
    
    /**
     * Returns true when the hero is immune, already held (state 12 to 15) or caught now; it
     * returns false only when the squared distance is at least FixedMath.fromInt(144). A hero with
     * at least 50 money pays 50 and becomes immune while the unit goes to state 8; otherwise the
     * unit holds the hero in state 12.
     */
    public boolean checkCapture() {
        final boolean heroHeld = this.target.state >= 12 && this.target.state <= 15;
        if (this.target.isImmune() || heroHeld) {
            return true;
        }
        if (this.target.getPosition().subtract(this.getPosition()).lengthSquared() >= FixedMath.fromInt(144)) {
            return false;
        }
        this.target.caught = true;
        // Paying with 80 money, for example, leaves 30 and shows a message with the amount. When
        // the game mode was 28, the saved view position is restored.
        if (this.game.stats.money >= 50) {
            this.setState((byte)8);
            this.target.changeState(0 + this.target.facing);
            this.target.clearDirections();
            if (this.game.gameOver) {
                this.game.gameScreen.restartLevel();
            }
            this.target.setImmune(true);
            this.game.stats.money -= 50;
            this.game.showTextMessage(GameScreen2.strings.get(78) + "50", GameScreen2.glyphSetB);
            if (GameScreen3.mode == 28) {
                this.game.level.viewX = this.game.level.savedViewX;
                this.game.level.viewY = this.game.level.savedViewY;
            }
            GameScreen3.mode = 23;
            GameScreen3.nextMode = GameScreen3.mode;
            this.game.core.playSound((byte)7);
            this.game.gameScreen.setItems();
            return true;
        }
        this.target.setCaptor(this);
        this.setState((byte)12);
        final Vec2 toHero = this.target.getPosition().subtract(this.getPosition());
        toHero.normalize();
        // Snaps facing to the axis toward the hero. A unit facing 0 or 2 picks 2 when the heading
        // measured from getDir(1) exceeds 180, else 0. A unit facing 1 or 3 picks 1 or 3 the same
        // way from getDir(0).
        switch (this.facing) {
            case 0:
            case 2: {
                final int angle = FixedMath.toIntRounded(FixedMath.acos(FixedMath.fromInt(MathUtil.clamp(FixedMath.toIntRounded(this.getDir(1).dot(toHero)), -1, 1))));
                int heading;
                if (toHero.x < 0) {
                    heading = 360 - angle;
                }
                else {
                    heading = angle;
                }
                if (heading > 180) {
                    this.facing = 2;
                }
                else {
                    this.facing = 0;
                }
                break;
            }
            case 1:
            case 3: {
                final int angle2 = FixedMath.toIntRounded(FixedMath.acos(FixedMath.fromInt(MathUtil.clamp(FixedMath.toIntRounded(this.getDir(0).dot(toHero)), -1, 1))));
                int heading2;
                if (toHero.y < 0) {
                    heading2 = 360 - angle2;
                }
                else {
                    heading2 = angle2;
                }
                if (heading2 > 180) {
                    this.facing = 1;
                }
                else {
                    this.facing = 3;
                }
                break;
            }
            default:
                break;
        }
        // The hero's held animation is base 12 plus the unit's new facing.
        this.target.changeState(12 + this.facing);
        this.game.core.playSound((byte)5);
        return true;
    }
    
    /**
     * Creates a new shared sheet on every call, replacing the one every other Unit draws with.
     */
    public void initRenderer() {
        Unit.renderer = new SpriteSheet(this.game);
        Unit.renderer.readData(16384, 0);
        Unit.renderer.loadImage(16385);
    }
    
    /**
     * Nulls the field after releasing it, so a second call does nothing.
     */
    public static void disposeRenderer() {
        if (Unit.renderer != null) {
            Unit.renderer.releaseData();
            Unit.renderer.releaseImages();
            Unit.renderer = null;
        }
    }
    
    public void setRouteGroup(final int group) {
        this.routeGroup = (byte)group;
    }
    
    public void setGoalCell(final Rig cell) {
        this.goalCell = cell;
    }
    
    public abstract boolean canSee(final Actor self, final Actor target);
    
    public abstract boolean canChase(final Actor self, final Actor target);
    
    /**
     * Projects the translation through the world's projection, then offsets it by origin and
     * drawOffset. It draws the current timeline frame from the sprite numbered by state, and draws
     * nothing without a timeline.
     */
    @Override
    public void draw(final Graphics graphics, final int originX, final int originY) {
        final Matrix4 projection = this.world.projection;
        final Vec3 vec3 = new Vec3(projection.transformPoint(this.getTranslation()));
        final int x = originX + this.drawOffset.x + FixedMath.toIntRounded(vec3.x);
        final int y = originY + this.drawOffset.y + FixedMath.toIntRounded(vec3.y);
        final Timeline timeline = this.getCurrent();
        if (timeline != null) {
            Unit.renderer.drawSprite(graphics, false, this.state, FixedMath.toIntRounded(timeline.getCurrent().getIndex()), x, y, 0);
        }
    }
}
