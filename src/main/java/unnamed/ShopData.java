/*
 * Holds a rectangle, a cell count, a size, an offset and sprite data cells.
 */
package unnamed;

public class ShopData {
  Bounds rect;
  byte cellCount;
  public short width;
  public short height;

  short offsetX;
  short offsetY;

  public SpriteData[] cells;
}
