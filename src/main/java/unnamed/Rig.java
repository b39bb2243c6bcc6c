/*
 * A grid cell with an array of TileView parts plus two lists of actors, children and overlays,
 * that are drawn on top of those parts. The constructor stores the grid row and column in posX and
 * posY and the pixel position in pos. allocParts must run before any per-part accessor, because it
 * creates the parts, partIds and attachments arrays. layout turns a corner table and a transform
 * into the anchor, the projected grid centre and four projected corner points. drawPart paints one
 * part, and when it reaches part 2 it also paints the actors. flags and paramBits are independent
 * bit sets that are tested with masks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Rig extends Entity {
    public TileView[] parts;
    int flags;
    int paramBits;
    int[] params;
    private Vector children;
    private Vector overlays;
    public Vec2 anchor;
    public Vec2 gridCenter;
    public Vec2 pos;
    private boolean visible;
    public byte partCount;
    Vec2 ptA;
    Vec2 ptB;
    Vec2 ptC;
    Vec2 ptD;

    public TileView partAt(int idx) {
        return this.parts[idx];
    }


    /**
     * Here x and y are pixel coordinates held in pos, while row and col go into the inherited posX
     * and posY.
     */
    public Rig(int x, int y,int row, int col) {
        this.posX = row;
        this.posY = col;
        this.anchor = new Vec2();
        this.gridCenter = new Vec2();
        this.pos = new Vec2();
        this.children = new Vector();
        this.overlays = new Vector();
        this.ptA = new Vec2();
        this.ptB = new Vec2();
        this.ptC = new Vec2();
        this.ptD = new Vec2();
        setPosition(x, y);
        setVisible(false);
        this.partIds = null;
        this.attachments = null;
        this.controller = null;
        clearFlags();
        this.bounds = new Bounds();
        // paramBits is cleared and exactly two param slots are made, so getParam and setParam
        // accept only indices 0 and 1.
        clearParams();
        this.params = new int[2];
        setEffect(null);
    }

    public Bounds getBounds() {
        return this.bounds;
    }

    /**
     * Copies field by field into this rig's own Bounds, so the argument is not shared afterwards.
     */
    public void copyState(Bounds otherRect) {
        this.bounds.x = otherRect.x;
        this.bounds.y = otherRect.y;
        this.bounds.width = otherRect.width;
        this.bounds.height = otherRect.height;
    }

    /**
     * After this call the children and overlay lists are null, so any child or overlay access
     * throws.
     */
    public void dispose() {
        this.anchor = null;
        this.gridCenter = null;
        this.pos = null;
        this.children.removeAllElements();
        this.children = null;
        this.overlays.removeAllElements();
        this.overlays = null;
        this.ptA = null;
        this.ptB = null;
        this.ptC = null;
        this.ptD = null;
        this.partIds = null;
        if (this.controller != null) {
            this.controller.clearTarget();
            this.controller = null;
        }
        if (this.effect != null) {
            this.effect.clearTarget();
            this.effect = null;
        }
        this.parent = null;
    }

    public int getId() {
        return this.id;
    }

    public void setPart(TileView tileView, int part) {
        this.parts[part] = tileView;
    }

    void setPartId(int i, int part) {
        this.partIds[part] = (short) i;
    }

    int getPartId(int part) {
        return this.partIds[part];
    }

    /**
     * Empty slots (null) are skipped, so a partly filled rig updates only the parts that were set.
     */
    public void updateParts(int deltaTime) {
        int i = 0;
        while (i < this.partCount) {
            TileView view = getPart(i);
            if (view != null) {
                view.update(deltaTime);
            }
            i++;
        }
    }

    /**
     * The part is placed at pos minus (x, y). Right after part 2, children and overlays are drawn
     * with the same origin unless flag 2 is set, which puts them above that part. Flag 1 is set on
     * every call, whether or not anything was painted.
     */
    public void drawPart(Graphics g, int x, int y, int part, Matrix4 mat, boolean rotateZ) {
        TileView view = partAt(part);
        if (view != null) {
            view.paintAt(g, -x + this.pos.x, -y + this.pos.y);
        }
        if (part == 2 && !hasFlag(2)) {
            drawChildren(g, -x, -y);
            drawOverlays(g, -x, -y);
        }
        addFlag(1);
    }

    public void setPosition(int x, int y) {
        this.pos.x = x;
        this.pos.y = y;
    }

    public Vec2 getAnchor() {
        return this.anchor;
    }

    public Vec2 getGridCenter() {
        return this.gridCenter;
    }

    public void setGridCenter(Vec2 center) {
        this.gridCenter = center;
    }

    public void setVisible(boolean shown) {
        this.visible = shown;
    }


    /**
     * corners holds four (x, y) pairs relative to pos; pairs 0 and 2 are used as the top-left and
     * bottom-right. Example: corners[0..1] = (0, 0), corners[4..5] = (24, 12) and pos = (100, 50)
     * give a half-size of (12, 6) and an anchor of (112, 56). Halving uses integer division, so an
     * odd size rounds toward zero.
     */
    public void layout(int[] corners, Matrix4 transform) {
        Vec2 topLeft = new Vec2(corners[0], corners[1]);
        Vec2 bottomRight = new Vec2(corners[4], corners[5]);
        Vec2 size = new Vec2(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
        size.x = size.x / 2;
        size.y = size.y / 2;
        Vec2 center = new Vec2(topLeft.x + size.x, topLeft.y + size.y);
        this.anchor.set(this.pos.x + center.x, this.pos.y + center.y);
        // The anchor is converted to fixed point before projection; the projected x and y become
        // the grid centre.
        Vec3 projected = transform.transformPoint(new Vec3(FixedMath.fromInt(getAnchor().x), FixedMath.fromInt(getAnchor().y), 0));
        setGridCenter(new Vec2(projected.x, projected.y));
        topLeft.x = this.pos.x + topLeft.x;
        topLeft.y = this.pos.y + topLeft.y;
        bottomRight.x = this.pos.x + bottomRight.x;
        bottomRight.y = this.pos.y + bottomRight.y;
        Vec2 origin = new Vec2(FixedMath.fromInt(topLeft.x), FixedMath.fromInt(topLeft.y));
        Vec2 bottomRight2 = new Vec2(FixedMath.fromInt(bottomRight.x), FixedMath.fromInt(bottomRight.y));
        // ptA to ptD are replaced with new objects rather than updated in place, so references
        // taken before layout keep the old values.
        this.ptA = transform.transform2D(origin);
        this.ptB = transform.transform2D(bottomRight2);
        this.ptC = transform.transform2D(new Vec2(FixedMath.fromInt(this.pos.x + corners[2]), FixedMath.fromInt(this.pos.y + corners[3])));
        this.ptD = transform.transform2D(new Vec2(FixedMath.fromInt(this.pos.x + corners[6]), FixedMath.fromInt(this.pos.y + corners[7])));
    }

    public void addChild(Actor actor) {
        this.children.addElement(actor);
    }

    public Actor getChild(int idx) {
        return (Actor) this.children.elementAt(idx);
    }

    public int childCount() {
        return this.children.size();
    }

    /**
     * Returns whether the actor was in the list; only its first occurrence is removed.
     */
    public boolean removeChild(Actor actor) {
        if (this.children.removeElement(actor)) {
            return true;
        }
        return false;
    }

    public void addOverlay(Actor actor) {
        this.overlays.addElement(actor);
    }

    public Actor getOverlay(int idx) {
        return (Actor) this.overlays.elementAt(idx);
    }

    public int overlayCount() {
        return this.overlays.size();
    }

    public void clearOverlays() {
        this.overlays.removeAllElements();
    }

    /**
     * Every slot starts empty: null parts, a part id of -1 and null attachments.
     */
    public void allocParts(byte count) {
        this.parts = new TileView[count];
        this.partIds = new short[count];
        this.attachments = new IndexTable[count];
        this.partCount = count;
        byte i = 0;
        while (i < count) {
            this.parts[i] = null;
            this.partIds[i] = -1;
            this.attachments[i] = null;
            i++;
        }
    }

    /**
     * Returns false as soon as any part has a tile that is not active. Parts without a tile and
     * empty slots do not block, so a rig with no parts is walkable.
     */
    public boolean isWalkable() {
        int i = 0;
        while (i < this.partCount) {
            if (this.parts[i] != null) {
                MapTile tile = this.parts[i].getTile();
                if (tile != null && !tile.isActive()) return false;
            }
            i++;
        }
        return true;
    }

    public Vec2 getPtA() {
        return this.ptA;
    }

    public Vec2 getPtB() {
        return this.ptB;
    }

    public Vec2 getPtC() {
        return this.ptC;
    }

    public Vec2 getPtD() {
        return this.ptD;
    }


    public void setController(TargetHolder controller) {
        this.controller = controller;
    }

    public TargetHolder getController() {
        return this.controller;
    }

    public void setAttachment(IndexTable attachment, int part) {
        this.attachments[part] = attachment;
    }

    public IndexTable getAttachment(int part) {
        return this.attachments[part];
    }

    public void clearFlags() {
        this.flags = 0;
    }

    public void addFlag(int mask) {
        this.flags |= mask;
    }

    public void removeFlag(int mask) {
        this.flags &= ~mask;
    }

    /**
     * Tests the masked bits with > 0, so a match only on the sign bit (bit 31) reports false.
     * hasParamBit behaves the same way.
     */
    public boolean hasFlag(int mask) {
        if ((this.flags & mask) > 0) return true;
        return false;
    }

    int getPartCount() {
        return this.partCount;
    }

    public TileView getPart(int idx) {
        return this.parts[idx];
    }

    public void clearParams() {
        this.paramBits = 0;
    }

    public void addParamBit(int mask) {
        this.paramBits |= mask;
    }

    public int getParamBits() {
        return this.paramBits;
    }

    public boolean hasParamBit(int mask) {
        if ((this.paramBits & mask) > 0) return true;
        return false;
    }

    public void setParam(int value, int idx) {
        this.params[idx] = value;
    }

    public int getParam(int idx) {
        return this.params[idx];
    }

    public void setEffect(TargetHolder target) {
        this.effect = target;
    }

    public TargetHolder getEffect() {
        return this.effect;
    }

    /**
     * Children draw in insertion order, so an actor added later is painted over earlier ones.
     */
    public void drawChildren(Graphics g, int originX, int originY) {
        int i = 0;
        while (i < childCount()) {
            Actor child = getChild(i);
            child.draw(g, originX, originY);
            i++;
        }
    }

    public void drawOverlays(Graphics g, int originX, int originY) {
        int i = 0;
        while (i < overlayCount()) {
            getOverlay(i).draw(g, originX, originY);
            i++;
        }
    }

    Bounds bounds;
    TargetHolder effect;
    short[] partIds;
    IndexTable[] attachments;
    TargetHolder controller;


}
