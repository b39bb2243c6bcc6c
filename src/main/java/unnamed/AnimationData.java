package unnamed;

public class AnimationData {

    public byte type;
    public short offsetX;
    public short offsetY;
    public ShopData frames[];
}
