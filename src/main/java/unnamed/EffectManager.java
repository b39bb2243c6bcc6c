/*
 * Keeps a list of components, updating each unfinished one per tick and dropping those that report
 * finished, and draws them in insertion order. The list is static, so every EffectManager instance
 * shares it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectManager {

    public static Vector items = new Vector();

    public void add(Component c) {
        items.addElement(c);
    }

    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            Component c = (Component) items.elementAt(i);
        }
        items.removeAllElements();
    }

    public void update(int deltaTime) {
        for (int i = 0; i < items.size(); i++) {
            Component c = ((Component) items.elementAt(i));
            if (c.isFinished()) {
                c = null;
                // Decrementing i after removal keeps the element that shifted into slot i from
                // being skipped.
                items.removeElementAt(i);
                i--;
            } else {
                c.update(deltaTime);
            }
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            Component c = ((Component) items.elementAt(i));
            c.draw(g);
        }
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }
}
