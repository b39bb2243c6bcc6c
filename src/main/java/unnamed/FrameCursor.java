package unnamed;

import javax.microedition.lcdui.Graphics;

// Plays one animation of a Sprite. An animation is a row of codes: codes[c] & 0xFF is the frame's duration in
// milliseconds (0 holds it), codeParams[c] packs frame << 22 | dx << 12 | dy << 2 | flip. The row's parameter
// (rowOffsets bits 10..15) is 0 to stop on the last frame, or n to loop back to frame n - 1.
public class FrameCursor {
    private Sprite sprite;
    private int animation;
    /**
     * -1 means no animation is set yet. advance and paint then do nothing.
     */
    private int frame = -1;
    private int tick;
    private int x;
    private int y;

    public FrameCursor(Sprite sprite) {
        this.sprite = sprite;
    }

    public void setAnimation(int index) {
        animation = index;
        frame = 0;
        tick = 0;
    }

    public void setFrame(int index) {
        frame = index;
        tick = 0;
    }

    public int getFrame() {
        return frame;
    }

    public int getTick() {
        return tick;
    }

    public int getFrameCount() {
        return sprite.rowOffsets[animation] & 0x3FF;
    }

    private int code() {
        return (sprite.rowOffsets[animation] >>> 16) + frame;
    }

    public void advance(int ticks) {
        if (frame < 0) {
            return;
        }
        int count = getFrameCount();
        // -1 when the row parameter is 0, meaning it stops on the last frame.
        int loop = (sprite.rowOffsets[animation] >> 10 & 63) - 1;
        tick += ticks;
        int duration = sprite.codes[code()] & 0xFF;
        // Can skip several frames in one call. With durations 100 then 50, tick 170 ends two
        // frames on with tick 20. A 0 duration holds.
        while (duration > 0 && tick >= duration) {
            tick -= duration;
            if (frame < count - 1) {
                frame++;
            } else if (loop >= 0) {
                frame = loop;
            } else {
                // A finished non-looping animation keeps its last frame with tick 0.
                tick = 0;
                return;
            }
            duration = sprite.codes[code()] & 0xFF;
        }
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void paint(Graphics g) {
        paint(g, x, y, 0);
    }

    public void paint(Graphics g, int x, int y, int flip) {
        if (frame < 0) {
            return;
        }
        int p = sprite.codeParams[code()];
        // The shifts sign-extend the 10-bit dx and dy, each in -512..511. The row's flip is XORed
        // with the caller's.
        sprite.paint(g, p >>> 22, x + (p << 10 >> 22), y + (p << 20 >> 22), (p & 3) ^ flip);
    }
}
