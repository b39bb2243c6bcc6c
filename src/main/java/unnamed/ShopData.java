package unnamed;

public class ShopData {
  Bounds rect;
  byte kind;
  public short posX;
  public short posY;

  short offsetX;
  short offsetY;

  public SpriteData[] cells;
}
