/*
 * Base for timed, drawable pieces: subclasses advance in update(elapsed) and paint in draw.
 * finished starts false and isFinished reports it, and index is set at creation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component
{
    public boolean finished;
    public int index;

    Component(final int index) {
        this.index = index;
        this.finished = false;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public abstract void update(final int elapsed);

    public abstract void draw(final Graphics g);
}
