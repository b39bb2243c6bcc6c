package unnamed;

public class AnimationData {

    public byte type;
    public short spriteOffsetX;
    public short spriteOffsetY;
    public ShopData frames[];
}
