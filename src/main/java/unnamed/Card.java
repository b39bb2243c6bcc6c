/*
 * Holds one card's type (-1 after reset), status, animation frame and timer, and two Bounds: its
 * own area and its slot. reset() clears them all in place.
 */
package unnamed;

public class Card {
    public int type;
    public int status;
    public int frame;
    public int frameTimer;
    public Bounds bounds;
    public Bounds slot;

    public Card() {
        this.bounds = new Bounds();
        this.slot = new Bounds();
        reset();
    }

    public void reset() {
        this.type = -1;
        this.status = 0;
        this.frame = 0;
        this.frameTimer = 0;
        this.bounds.reset();
        this.slot.reset();
    }

    public void release() {
        this.bounds = null;
        this.slot = null;
    }
}
