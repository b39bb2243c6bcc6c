package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component
{
    public boolean active;
    public int index;

    Component(final int index) {
        this.index = index;
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public abstract void update(final int p0);

    public abstract void draw(final Graphics p0);
}
