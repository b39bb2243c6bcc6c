/*
 * Drives an actor steered by direction flags. setDirection sets the flags, and step turns them
 * into a facing and a walk state, moves the actor along that facing, and pushes the target
 * position out of nearby blocked board cells before committing it. draw renders the current sprite
 * frame, blinking while immune, with up to two status icons. States 0–3 are idle for each facing,
 * 4–7 are walking, 8–11 are fast walking and 12–15 are caught. While caught, step only counts
 * time, and onJump later sends the hero back to its start cell. enter must run before step or
 * draw, since it builds the sprite sheet and initial state, and release frees them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Actor {
    GameScreen canvas;

    /**
     * Distance used to place the hero off a blocking edge: twelve units in FixedMath form plus a
     * fixed extra of 410, the same margin the circle push-out adds beyond its radius.
     */
    int stepDistance = FixedMath.fromInt(12) + 410;
    /**
     * Time accumulated while immune; step clears immunity once this reaches 5000.
     */
    int immuneTimer;

    /**
     * Counts draw calls while immune, so only every third call paints the sprite.
     */
    int blinkCount;
    boolean immune;
    boolean nearBuilding;

    SpriteSheet sprites;
    Image image;

    /**
     * Up to two icon ids drawn stacked above the sprite; iconCount says how many entries are live.
     */
    int[] icons = new int[2];
    int iconCount;
    /**
     * Fixed-point distance per elapsed unit, multiplied by elapsed in step.
     */
    int walkSpeed;
    /**
     * Selects the fast walk states 8–11 instead of 4–7.
     */
    boolean fast;

    /**
     * Time spent in a caught state; onJump acts once it passes 2000 and then resets it.
     */
    int caughtTimer;
    /**
     * Actor that is reactivated and dropped when the hero is sent back to the start cell.
     */
    Actor captor;
    boolean caught;
    /**
     * Cell the hero returns to after being caught; returnToStart does nothing while this is null.
     */
    Rig startCell;

    /**
     * Starts facing 0 with no icons, no immunity and no captor. State 16 matches none of the cases
     * step handles until enter calls changeState(0).
     */
    public Hero(GameScreen canvas) {
        super(0);
        this.facing = 0;
        this.state = 16;
        this.canvas = canvas;
        this.immune = false;
        this.immuneTimer = 0;
        this.icons[1] = (this.icons[0] = 0);
        this.iconCount = 0;
        this.caughtTimer = 0;
        this.captor = null;
        this.caught = false;
    }

    /**
     * Appends an icon id; calls beyond the second are ignored rather than overwriting an entry.
     */
    public void addIcon(int id) {
        if (iconCount >= 2) {
            return;
        }
        icons[iconCount++] = id;
    }

    /**
     * Only resets the count; stale ids stay in the array but are not drawn, since draw loops only
     * up to iconCount.
     */
    public void clearIcons() {
        iconCount = 0;
    }

    /**
     * Loads sprite data and its image, initialises the actor on the map and places it at the
     * configured shift. It then sets the base walk speed and state 0, and clears fast mode and
     * immunity. The sprite sheet must exist before draw or release uses it.
     */
    public void enter(TileMap map) {
        sprites = new SpriteSheet(canvas.game);
        sprites.readData(13312, 0);
        sprites.loadImage(13313);
        init(200, 12, map);
        setPos(GameConfig.shiftX, GameConfig.shiftY);
        this.walkSpeed = FixedMath.parseFixed("0.070");
        loadData(11264);
        this.changeState(0);

        this.fast = false;
        addPoint(new Vec2(1, -1));
        this.setImmune(false);
    }

    /**
     * Armor is checked after weapon, so when both are owned the hero ends up fast at 0.085; with
     * neither owned, speed and fast keep their values.
     */
    public void updateSpeed() {
        if (canvas.weaponOwned) {
            this.walkSpeed = FixedMath.parseFixed("0.070");
        }
        if (canvas.armorOwned) {
            this.fast = true;
            this.walkSpeed = FixedMath.parseFixed("0.085");
        }
    }

    public boolean isImmune() {
        return this.immune;
    }

    /**
     * Turning immunity on or off both restart the timer and blink counter, so each new immunity
     * lasts a full 5000.
     */
    public void setImmune(boolean immune) {
        this.immune = immune;
        this.immuneTimer = 0;
        this.blinkCount = 0;
    }

    public void setCaptor(Actor guard) {
        this.captor = guard;
    }

    /**
     * Frees the sprite sheet's frame data and images and clears the icons, caught timer and
     * captor; enter must run again before drawing.
     */
    public void release() {
        super.release();
        image = null;
        sprites.releaseData();
        sprites.releaseImages();

        icons[1] = (icons[0] = 0);
        iconCount = 0;
        caughtTimer = 0;
        captor = null;
    }

    public void setNearBuilding(boolean near) {
        this.nearBuilding = near;
    }

    @Override
    public void step(int elapsed) {
        // While paused, everything is skipped, including the immunity timer.
        if (paused) {
            return;
        }

        super.step(elapsed);

        // Example: with elapsed 40 per call, immunity ends on the 125th call, when the timer
        // reaches 5000.
        if (this.isImmune()) {
            this.immuneTimer += elapsed;
            if (this.immuneTimer >= 5000) {
                this.setImmune(false);
            }
        }

        // With no selection and no key held, all direction flags are dropped so the hero stops.
        if (SceneManager.selectedIndex == -1 && GameScreen2.keyState == 0) {
            rightPressed = false;
            leftPressed = false;
            upPressed = false;
            downPressed = false;
        }

        boolean follow = false;
        // Starts from the current translation held in data[12] and data[13]; targetPos is the same
        // object until a move replaces it.
        Vec2 current = new Vec2(data[12], data[13]);
        Vec2 targetPos = current;

        // Caught states ignore input and only advance the caught timer.
        if (state >= 12) {
            switch (state) {
                case 12:
                case 13:
                case 14:
                case 15:
                    this.caughtTimer += elapsed;
                    // While the hero is caught, every guard not in aiState 12 is put into aiState
                    // 0.
                    for (int j = 0; j < canvas.guards.size(); j++) {
                        Actor u = (Unit) canvas.guards.elementAt(j);
                        if (u.aiState != 12) {
                            if (u.aiState != 0) {
                                u.aiState = 0;
                            }
                        }
                    }
                    break;
            }
        } else {
            // Right wins over left, left over up, and up over down when several flags are set.
            // Each direction picks walk state 4 + facing, or 8 + facing when fast.
            if (rightPressed) {
                facing = 0;
                if (fast) {
                    this.changeState(8);
                } else {
                    this.changeState(4);
                }

            } else if (leftPressed) {
                facing = 2;
                if (fast) {
                    this.changeState(10);
                } else {
                    this.changeState(6);
                }

            } else if (upPressed) {
                facing = 1;
                if (fast) {
                    this.changeState(9);
                } else {
                    this.changeState(5);
                }
            } else if (downPressed) {
                facing = 3;
                if (fast) {
                    this.changeState(11);
                } else {
                    this.changeState(7);
                }
            }

            // With no direction held, the state falls back to the idle state equal to facing
            // (0–3).
            if (!rightPressed && !leftPressed && !upPressed && !downPressed) {
                this.changeState(facing);
            }
            // Only a walking hero that has a cell and is the world's current actor moves. Travel
            // is speed times elapsed, e.g. 0.070 × 50 = 3.5 units along getDir(facing).
            if (state > 3 && rig != null && this == world.currentActor) {

                int travel = walkSpeed * elapsed;
                follow = true;
                targetPos = current.add(getDir(facing).scale(travel));

            }
        }

        // push the target position out of the blocked neighbouring cells,
        // averaging the corrections, for up to five passes
        int recheck = 5;

        // Each pass rebuilds the probe from the latest target and checks the 3×3 block of cells
        // around the hero's current cell, clamped to the board. For example, at cell id 0 only
        // rows 0–1 and columns 0–1 are checked.
        while (recheck-- > 0) {

            Vec2 probe = new Vec2(targetPos.x, targetPos.y);
            Vec2 correctionVector = new Vec2();

            int count = 0;

            // The current cell id splits into row and column; e.g. id 23 with 10 columns is row 2,
            // column 3.
            int cr = rig.id / world.colCount;
            int cc = rig.id % world.colCount;
            int min_r = cr - 1;
            int min_c = cc - 1;
            int max_r = cr + 1;
            int max_c = cc + 1;

            if (min_r < 0) {
                min_r = 0;
            }
            if (min_c < 0) {
                min_c = 0;
            }
            if (max_r >= world.rowCount) {
                max_r = world.rowCount - 1;
            }
            if (max_c >= world.colCount) {
                max_c = world.colCount - 1;
            }

            for (int r = min_r; r <= max_r; r++) {
                for (int c = min_c; c <= max_c; c++) {

                    Rig cell = world.getCell(r * world.colCount + c);

                    // Walkable cells never push.
                    if (cell.isWalkable()) {
                        continue;
                    }

                    TargetHolder blocker = cell.getController();

                    // a cell with a controller blocks a circle around its centre

                    if (blocker != null) {

                        Vec2 centre = cell.getGridCenter();

                        // The circle centre is the cell centre shifted by the controller's
                        // offsets; its radius is the controller's radius plus 12.
                        Vec2 circleCentre = new Vec2((centre.x + FixedMath.fromInt(blocker.getOffsetX())), (centre.y + FixedMath.fromInt(blocker.getOffsetY())));

                        Vec2 d = probe.subtract(circleCentre);

                        // A probe inside the circle is projected onto it, 410 beyond the radius,
                        // and that point is added to the running sum.
                        if (d.length() <= FixedMath.fromInt(12 + blocker.getRadius())) {

                            d.normalize();

                            Vec2 newPos = circleCentre.add(d.scale(FixedMath.fromInt(12 + blocker.getRadius()) + 410));

                            correctionVector = correctionVector.add(newPos);
                            count++;

                        }

                        // A cell with a controller is handled only as a circle; its edges are not
                        // tested.
                        continue;

                    }

                    // Edges run A–C, C–B, B–D and D–A; the closest point on each is a candidate
                    // for the push-out.
                    Vec2 A = cell.getPtA();
                    Vec2 B = cell.getPtB();
                    Vec2 C0 = cell.getPtC();
                    Vec2 D0 = cell.getPtD();

                    Vec2 w_AC = MathUtil.closestPointOnSegment(probe, A, C0);
                    Vec2 w_CB = MathUtil.closestPointOnSegment(probe, C0, B);
                    Vec2 w_BD = MathUtil.closestPointOnSegment(probe, B, D0);
                    Vec2 w_DA = MathUtil.closestPointOnSegment(probe, D0, A);

                    Vec2[] edgePoints = new Vec2[4];
                    edgePoints[0] = w_AC;
                    edgePoints[1] = w_CB;
                    edgePoints[2] = w_BD;
                    edgePoints[3] = w_DA;

                    // The inside test treats A.x..B.x as the cell's horizontal span and C0.y..D0.y
                    // as its vertical span.
                    boolean inCellBounds = ((targetPos.x >= A.x) && (targetPos.y >= C0.y) && (targetPos.x <= B.x) && (targetPos.y <= D0.y));

                    long smallestDist = Long.MAX_VALUE;
                    int closestEdge = -1;

                    int bIndex = 0;

                    // Keeps the edge with the smallest squared distance; any finite distance beats
                    // Long.MAX_VALUE, so closestEdge always gets set.
                    for (; bIndex < 4; bIndex++) {
                        Vec2 borderVec = probe.subtract(edgePoints[bIndex]);
                        long L2 = borderVec.lengthSquared();
                        if (L2 < smallestDist) {
                            smallestDist = L2;
                            closestEdge = bIndex;
                        }
                    }

                    // push out from the closest edge only
                    Vec2 borderVec = probe.subtract(edgePoints[closestEdge]);
                    // Inside the cell, the vector from the edge to the probe points inward, so it
                    // is flipped to push outward.
                    if (inCellBounds) {
                        borderVec = borderVec.negate();
                    }
                    // Only a squared distance within FixedMath.fromInt(144) counts; the corrected
                    // point sits stepDistance out from the edge along the push direction.
                    if (smallestDist <= FixedMath.fromInt(144)) {
                        borderVec.normalize();
                        Vec2 rePos = edgePoints[closestEdge].add(borderVec.scale(stepDistance));
                        correctionVector = correctionVector.add(rePos);
                        count++;
                    }

                }

            }

            // When no cell overlaps in a pass, the target is settled and the loop stops early.
            if (count <= 0) {
                break;
            }

            // Averages the corrected positions; e.g. (10, 0) and (20, 4) from two cells give (15,
            // 2), which becomes the new target.
            correctionVector.x = FixedMath.div(correctionVector.x, FixedMath.fromInt(count));
            correctionVector.y = FixedMath.div(correctionVector.y, FixedMath.fromInt(count));

            targetPos.x = correctionVector.x;
            targetPos.y = correctionVector.y;

            follow = true;

        }

        if (follow) {

            // board cell of the target position

            Vec2 unitSize = world.cellExtent;

            // The cell is found by dividing the rounded target by the rounded cell size; e.g. y
            // rounding to 50 with cell height 24 gives row 2.
            int row = FixedMath.toIntRounded(targetPos.y) / FixedMath.toIntRounded(unitSize.y);
            int col = FixedMath.toIntRounded(targetPos.x) / FixedMath.toIntRounded(unitSize.x);

            // A target off the board keeps the old translation and cell, but setParam below still
            // runs.
            if (row >= 0 && col >= 0 && targetPos.x >= 0 && targetPos.y >= 0 && row < world.rowCount && col < world.colCount) {
                this.setTranslation(targetPos.x, targetPos.y, 0);
                this.setRig(world.getCell(row * world.colCount + col));
            }
            // Passes the facing and 1 to setParam on the cell the hero now occupies.
            this.getRig().setParam(facing, 1);
        }
    }

    @Override
    public void draw(Graphics g, int dx, int dy) {
        Timeline frames = getCurrent();
        // Nothing is drawn until an animation timeline is current.
        if (frames == null) {
            return;
        }
        Matrix4 projMat = world.projection;

        // The screen position is the translation passed through the world projection and rounded,
        // plus the caller's offset and drawOffset.
        Vec3 screen = new Vec3(projMat.transformPoint(getTranslation()));

        dx = dx + this.drawOffset.x + FixedMath.toIntRounded(screen.x);
        dy = dy + this.drawOffset.y + FixedMath.toIntRounded(screen.y);

        // The frame index comes from the current timeline frame, rounded from fixed point; it also
        // indexes sprites[state].frames below.
        int anim = FixedMath.toIntRounded(frames.getCurrent().getIndex());

        // while immune, only every third frame is drawn
        if (isImmune()) {
            // blinkCount values 1 and 2 skip drawing and 3 draws, so the hero shows on one draw
            // call in three.
            this.blinkCount++;
            if ((this.blinkCount % 3) == 0) {
                sprites.drawSprite(g, false, state, anim, dx, dy, 0);
            }
        } else {
            sprites.drawSprite(g, false, state, anim, dx, dy, 0);
        }

        // For each facing: the horizontal shift of the icon column and the vertical step between
        // stacked icons.
        int lutOffsets[][] = {{5, -14},
        {3, -14},
        {1, -14},
        {5, -14}
        };

        short spriteWidth = sprites.sprites[state].frames[anim].width;

        int cx = dx + lutOffsets[facing][0];
        int cy = dy;

        // Each icon moves up by 14, so the first sits 14 above dy and the second 28 above.
        for (int i = 0; i < iconCount; i++) {
            int id = icons[i];

            cy += lutOffsets[facing][1];

            // Only icon id 1 paints, using hudIcons[8] centred over the sprite; a sprite width of
            // 20 and an icon width of 8 shift it right by 6.
            switch (id) {
                case 1:
                    cx = dx + lutOffsets[facing][0] + ((spriteWidth - canvas.hudIcons[8].width) >> 1);
                    canvas.hudIcons[8].paint(g, cx, cy, 0);
                    break;
            }
        }
    }

    public void clearDirections() {
        this.leftPressed = (this.rightPressed = (this.upPressed = (this.downPressed = false)));
    }

    /**
     * Ids 1, 2, 5 and 6 set up, left, right and down; other ids are ignored. Flags accumulate
     * until clearDirections is called.
     */
    public void setDirection(int type) {
        switch (type) {
            case 1:
                this.upPressed = true;
                break;
            case 2:
                this.leftPressed = true;
                break;
            case 5:
                this.rightPressed = true;
                break;
            case 6:
                this.downPressed = true;
                break;
        }
    }

    @Override
    public void onReached(int pointId) {
    }

    @Override
    public void onFinished(int pointId) {
    }

    @Override
    public void onJump(int offset) {
        // Only caught states react, and below 2000 of caught time the call does nothing.
        switch (state) {
            case 12:
            case 13:
            case 14:
            case 15:
                // Sends the hero idle to the start cell, resets the timer, shows message 33 and
                // sets both screen modes to 6. It restarts the level when the game is over, clears
                // input, reactivates and drops the captor, then calls setItems.
                if (this.caughtTimer > 2000) {
                    this.returnToStart();
                    changeState(facing);
                    this.caughtTimer = 0;
                    canvas.game.showMessageById(33, GameScreen2.glyphSetB);
                    GameScreen3.mode = 6;
                    GameScreen3.nextMode = GameScreen3.mode;
                    if (canvas.game.gameOver) {
                        canvas.restartLevel();
                    }
                    this.clearDirections();
                    if (this.captor != null) {
                        this.captor.activate();
                        this.captor = null;
                    }
                    canvas.setItems();
                }
                break;

        }
    }

    @Override
    public void onHalt() {
    }

    @Override
    public void onStart(int offset) {
        // The offset becomes the state, narrowed to a byte.
        state = (byte) offset;
    }

    /**
     * Records the return cell and puts the hero on it; the translation is not changed here.
     */
    public void setStartCell(Rig cell) {
        this.startCell = cell;
        setRig(cell);
    }

    /**
     * Puts the hero on the start cell, at its grid centre with height 0.
     */
    public void returnToStart() {
        if (this.startCell == null) {
            return;
        }
        setRig(this.startCell);
        setTranslation(this.startCell.getGridCenter().x, this.startCell.getGridCenter().y, 0);
    }
}
