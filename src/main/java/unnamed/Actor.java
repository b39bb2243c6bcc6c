/*
 * Base for moving game objects. It adds a position (drawOffset), a velocity, a tile-map world, a
 * list of points and a link to a Rig on top of SequenceController, and it registers itself as that
 * Rig's child. init must run before use, because it creates the points list, the position and the
 * velocity. release and clearFields drop those references again. step forwards to the sequence
 * logic only while the actor is not paused, and drawing is left to subclasses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Actor extends SequenceController {

    public String typeName = "Actor";
    public byte state;
    public byte aiState;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean upPressed;
    public boolean downPressed;
    public final byte cellSize = 12;
    /**
     * Equals cellSize squared: 12 by 12.
     */
    public final int cellArea = 144;
    public Bounds viewBox;
    protected byte layer;
    public Vec2 drawOffset;
    public Rig rig;
    public TileMap world;
    public Vec2 vel;
    public byte facing;
    protected int hitW;
    protected int hitH;
    protected boolean grounded;
    public Vector points;
    public boolean paused;

    public Actor(int layer) {
        this.layer = (byte) layer;
        this.facing = 0;
        setRig(null);
        this.paused = false;
    }

    /**
     * Returns false without calling selectEntry when the requested state already matches state;
     * otherwise the result is whatever selectEntry reports.
     */
    public boolean changeState(int state) {
        if (this.state == state) return false;
        return selectEntry(state);
    }

    public void init(int x, int y, TileMap world) {
        this.points = new Vector();
        this.drawOffset = new Vec2(x, y);
        this.vel = new Vec2();
        this.world = world;
        // Width and height are both 12 in fixed point; the depth argument of 15 is passed, but
        // setHitBox keeps only width and height.
        setHitBox(FixedMath.fromInt(this.cellSize), FixedMath.fromInt(12), FixedMath.fromInt(15));
        setGrounded(false);
        this.viewBox = new Bounds();
    }

    public void release() {
        clearFields();
    }

    /**
     * Needs init to have run first, since points is emptied before it is nulled.
     */
    public void clearFields() {
        this.drawOffset = null;
        this.rig = null;
        this.world = null;
        this.vel = null;
        this.points.removeAllElements();
        this.points = null;
        setRig(null);
    }

    public Rig getRig() {
        return this.rig;
    }

    /**
     * Detaches from the old rig before attaching to the new one. It returns early when the rig is
     * unchanged, so the actor is never added twice to the same rig's child list.
     */
    public void setRig(Rig rig) {
        if (rig == null) {
            if (this.rig != null) this.rig.removeChild(this);
            this.rig = null;
            return;
        }
        if (this.rig == rig) return;
        if (this.rig != null) this.rig.removeChild(this);
        this.rig = rig;
        rig.addChild(this);
    }

    public void addPoint(Vec2 pt) {
        this.points.addElement(pt);
    }

    public int pointCount() {
        return this.points.size();
    }

    public Vec2 getPoint(int idx) {
        return (Vec2) this.points.elementAt(idx);
    }

    public void step(int dt) {
        // A paused actor skips the sequence update entirely.
        if (this.paused) return;
        super.step(dt);
    }

    public abstract void draw(Graphics g, int originX, int originY);

    public void setPos(int x, int y) {
        this.drawOffset.x = x;
        this.drawOffset.y = y;
    }

    public TileMap getWorld() {
        return this.world;
    }


    /**
     * Maps 0 to +x, 1 to -y, 2 to -x and 3 to +y, each as a one-unit fixed-point vector; any other
     * value returns the world's start vector.
     */
    public Vec2 getDir(int dir) {
        Vec2 zero = getWorld().getStart();
        switch (dir) {
            case 0:
                return new Vec2(FixedMath.fromInt(1), 0);
            case 1:
                return new Vec2(0, FixedMath.fromInt(-1));
            case 2:
                return new Vec2(FixedMath.fromInt(-1), 0);
            case 3:
                return new Vec2(0, FixedMath.fromInt(1));
            default:
                return zero;
        }
    }

    /**
     * Runs the translation through the world's projection and keeps only x and y.
     */
    public Vec2 getWorldPos() {
        Vec3 pos = this.world.projection.transformPoint(getTranslation());
        return new Vec2(pos.x, pos.y);
    }


    public void setHitBox(int hitW, int hitH, int depth) {
        this.hitW = hitW;
        this.hitH = hitH;
    }

    public void setGrounded(boolean grounded) {
        this.grounded = grounded;
    }

    public void setVelocity(Vec2 vel) {
        this.vel = vel;
    }

    public void onTransformChanged() {
    }


    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public Vec2 getPosition() {
        return getTranslation2D();
    }

    public void activate() {
    }

}
