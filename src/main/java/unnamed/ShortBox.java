/*
 * Stores a rectangle as four shorts: left, top, width and height.
 */
package unnamed;

public class ShortBox
{

   short left;
   short top;

    short width;
   short height;

      public ShortBox(short x,short y, short w,short h)
      {
        left=x;
        top=y;
        width=w;
            height=h;
      }

}
