/*
 * A map object tied to a grid cell. It holds item slots with counts and prices and draws itself
 * from its map layer's tileset with a blinking highlight. Flag bits 0..4 enable the first five
 * slots, and the pending queries always report the lowest enabled slot with a positive count.
 * tick() advances the blink timer that draw() reads while state is 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Battler {
    /**
     * 1 after construction or setup; 2 makes draw() blink; 3 hides the object.
     */
    public byte state;
    public byte kind;
    public int cellId;
    public Rig cell;
    public Vec2 position;
    public Vec2 screenPos;
    public MapLayer map;
    public byte[] order;
    public int[] counts;
    public int[] prices;
    /**
     * Bit i enables slot i for firstPending(); only bits 0..4 are consulted.
     */
    public int flags;
    public long reachSquared;
    public boolean finished;
    /**
     * Cycles in [0, GameConfig.blinkTime); the first half shows the highlighted frame.
     */
    int blinkTimer;

    public Battler() {
        this.state = 1;
        this.kind = 0;
        this.cellId = -1;
        this.position = new Vec2();
        this.screenPos = new Vec2();
        this.flags = 0;
        // squared reach of the hero, in Vec2.lengthSquared() units (radius 36)
        this.reachSquared = FixedMath.fromInt(36 * 36);
        this.finished = false;
        this.blinkTimer = 0;
    }

    public void setup(int cellId, int itemKinds, MapLayer map, Rig cell, int kind) {
        attach(cellId, cell);
        this.map = map;
        this.kind = (byte) kind;
        this.state = 1;
        this.flags = 0;
        this.finished = false;
        // at least 5 entries: getPrice(4) is the sell price of kind 2
        int size = itemKinds < 5 ? 5 : itemKinds;
        this.order = new byte[size];
        this.counts = new int[size];
        this.prices = new int[size];
        for (int i = 0; i < size; i++) {
            // Slots repeat kinds 0..4: itemKinds 7 gives order [0,1,2,3,4,0,1].
            this.order[i] = (byte) (i % 5);
        }
    }

    public void attach(int cellId, Rig cell) {
        this.cellId = cellId;
        this.cell = cell;
    }

    public void setPosition(Vec2 pos) {
        // Copies the coordinates, so later changes to pos do not move this object.
        this.position.set(pos.x, pos.y);
    }

    public void setScreenPos(Vec2 pos) {
        this.screenPos.set(pos.x, pos.y);
    }

    public void setOrder(int value, int index) {
        this.order[index] = (byte) value;
    }

    public void addFlags(int mask) {
        this.flags |= mask;
    }

    public boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    public void setCount(int value, int index) {
        this.counts[index] = value;
    }

    public int getCount(int index) {
        return this.counts[index];
    }

    public void setPrice(int value, int index) {
        this.prices[index] = value;
    }

    public int getPrice(int index) {
        return this.prices[index];
    }

    public int firstPending() {
        // Returns the lowest of the first five slots whose flag is set and whose count is
        // positive. Example: flags 0b10100, counts[2] = 0 and counts[4] = 3 give 4. Returns -1
        // when none qualify.
        for (int i = 0; i < this.counts.length && i < 5; i++) {
            if (hasFlag(1 << i) && this.counts[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    public int pendingCount() {
        // Both pending getters return 0 when no slot is pending.
        int i = firstPending();
        if (i < 0) {
            return 0;
        }
        return this.counts[i];
    }

    public int pendingPrice() {
        int i = firstPending();
        if (i < 0) {
            return 0;
        }
        return this.prices[i];
    }

    public boolean isEmpty() {
        return firstPending() < 0;
    }

    public void tick(int dt) {
        this.blinkTimer += dt;
        if (this.blinkTimer >= GameConfig.blinkTime) {
            // Subtracting keeps the overshoot: blinkTime 500, timer 480 and dt 40 leave 20.
            this.blinkTimer -= GameConfig.blinkTime;
        }
    }

    public void draw(Graphics g, int ox, int oy) {
        // Nothing is drawn while hidden (state 3) or without a map and tileset.
        if (this.state == 3 || this.map == null || this.map.tileset == null) {
            return;
        }
        int frames = this.map.tileset.getFrameCount();
        int frame = this.kind;
        // hero in reach: blink to the highlighted frame (kind + 4) when the sheet has one
        if (this.state == 2 && this.blinkTimer < GameConfig.blinkTime >> 1 && frame + 4 < frames) {
            frame += 4;
        }
        // A kind beyond the sheet falls back to frame 0, e.g. kind 5 on a 4-frame sheet.
        if (frame >= frames) {
            frame = 0;
        }
        this.map.tileset.paint(g, frame, this.screenPos.x + ox, this.screenPos.y + oy, 0);
    }

    /**
     * After clear the slot arrays are null, so the count and price accessors need a new setup()
     * first.
     */
    public void clear() {
        this.map = null;
        this.cell = null;
        this.order = null;
        this.counts = null;
        this.prices = null;
    }
}
