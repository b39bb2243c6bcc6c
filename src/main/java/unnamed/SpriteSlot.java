package unnamed;

public class SpriteSlot {
    public Offset transform = new Offset();

    public boolean visible;
    public short frameIndex;

}
