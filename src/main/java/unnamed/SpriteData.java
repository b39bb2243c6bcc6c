/*
 * Places one image region: position, rectangle and image indices, mirroring flag.
 */
package unnamed;

public class SpriteData {
    public SpriteData() {
        super();
    }

    short x;

    short y;

    short rectIndex;

    byte imageIndex;

    boolean mirrored;
}
