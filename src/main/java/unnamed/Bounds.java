/*
 * Mutable integer rectangle. x, y, width and height are public, set overwrites all four, and reset
 * returns them to zero, the same values a new instance starts with.
 */
package unnamed;

public class Bounds
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    public void set(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void reset() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }
}
