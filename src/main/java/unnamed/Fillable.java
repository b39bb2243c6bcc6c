/*
 * Callback that fills a rectangle on a Graphics with a given alpha.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Fillable {
    void fillRect(Graphics g, int x, int y, int w, int h, int alpha);
}
