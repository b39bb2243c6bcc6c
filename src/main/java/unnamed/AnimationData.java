/*
 * Holds an animation's frame count, its width and height, and its frames.
 */
package unnamed;

public class AnimationData {

    public byte frameCount;
    public short width;
    public short height;
    public ShopData frames[];
}
