/*
 * Drawable frame whose offset, size and painting all depend on a flip argument supplied by the
 * caller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Frame {
    public abstract int getX(int flip);

    public abstract int getY(int flip);

    public abstract int getWidth(int flip);

    public abstract int getHeight(int flip);

    public abstract void paint(Graphics g, int x, int y, int flip);
}
