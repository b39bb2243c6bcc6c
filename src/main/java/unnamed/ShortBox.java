package unnamed;

public class ShortBox
{

   short left;
   short top;

    short width;
   short height;

      public ShortBox(short _x,short _y, short _w,short _h)
      {
        left=_x;
        top=_y;
        width=_w;
            height=_h;
      }

}
