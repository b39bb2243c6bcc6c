/*
 * Holds a mutable position, state byte, kind, type mask, animation time and frame. The constructor
 * and reset both set these same starting values, with kind and typeMask at -1.
 */
package unnamed;

public class InputState
{
    public int x;
    public int y;
    public byte state;
    public int kind;
    public int typeMask;
    public int animTime;
    byte frame;
    
    public InputState() {
        this.x = 0;
        this.y = 0;
        this.kind = -1;
        this.typeMask = -1;
        this.state = 0;
        this.frame = 0;
        this.animTime = 0;
    }
    
    public void reset() {
        this.x = 0;
        this.y = 0;
        this.kind = -1;
        this.typeMask = -1;
        this.state = 0;
        this.frame = 0;
        this.animTime = 0;
    }
}
