package unnamed;

import javax.microedition.lcdui.Graphics;

public class Battler {
    public byte state;
    public byte kind;
    public int slot;
    public Rig target;
    public Vec2 position;
    public Vec2 screenPos;
    public MapLayer map;
    public byte[] order;
    public int[] counts;
    public int[] tags;
    public int flags;
    public long cachedArea;
    public boolean finished;
    int timer;

    public Battler() {
        this.state = 1;
        this.kind = 0;
        this.slot = -1;
        this.position = new Vec2();
        this.screenPos = new Vec2();
        this.flags = 0;
        // squared reach of the hero, in Vec2.lengthSquared() units (radius 36)
        this.cachedArea = FixedMath.fromInt(36 * 36);
        this.finished = false;
        this.timer = 0;
    }

    public void setup(int slot, int n, MapLayer map, Rig tile, int kind) {
        attach(slot, tile);
        this.map = map;
        this.kind = (byte) kind;
        this.state = 1;
        this.flags = 0;
        this.finished = false;
        // at least 5 entries: getTag(4) is the sell price of kind 2
        int size = n < 5 ? 5 : n;
        this.order = new byte[size];
        this.counts = new int[size];
        this.tags = new int[size];
        for (int i = 0; i < size; i++) {
            this.order[i] = (byte) (i % 5);
        }
    }

    public void attach(int slot, Rig tile) {
        this.slot = slot;
        this.target = tile;
    }

    public void setPosition(Vec2 pos) {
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

    public void setTag(int value, int index) {
        this.tags[index] = value;
    }

    public int getTag(int index) {
        return this.tags[index];
    }

    public int firstPending() {
        for (int i = 0; i < this.counts.length && i < 5; i++) {
            if (hasFlag(1 << i) && this.counts[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    public int pendingCount() {
        int i = firstPending();
        if (i < 0) {
            return 0;
        }
        return this.counts[i];
    }

    public int pendingScore() {
        int i = firstPending();
        if (i < 0) {
            return 0;
        }
        return this.tags[i];
    }

    public boolean isEmpty() {
        return firstPending() < 0;
    }

    public void tick(int dt) {
        this.timer += dt;
        if (this.timer >= GameConfig.blinkTime) {
            this.timer -= GameConfig.blinkTime;
        }
    }

    public void draw(Graphics g, int ox, int oy) {
        if (this.state == 3 || this.map == null || this.map.tileset == null) {
            return;
        }
        int frames = this.map.tileset.getFrameCount();
        int frame = this.kind;
        // hero in reach: blink to the highlighted frame (kind + 4) when the sheet has one
        if (this.state == 2 && this.timer < GameConfig.blinkTime >> 1 && frame + 4 < frames) {
            frame += 4;
        }
        if (frame >= frames) {
            frame = 0;
        }
        this.map.tileset.paint(g, frame, this.screenPos.x + ox, this.screenPos.y + oy, 0);
    }

    public void clear() {
        this.map = null;
        this.target = null;
        this.order = null;
        this.counts = null;
        this.tags = null;
    }
}
