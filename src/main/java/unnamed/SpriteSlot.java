/*
 * Data holder pairing a Vec2 transform with a visibility flag and a frame index.
 */
package unnamed;

public class SpriteSlot {
    public Vec2 transform = new Vec2();

    public boolean visible;
    public short frameIndex;

}
