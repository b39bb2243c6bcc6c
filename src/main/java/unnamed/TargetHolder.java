/*
 * Stores a radius, an x/y offset and a target Vec2 for callers to read back. configure sets the
 * three integers; the constructor zeroes them through configure and then creates a fresh target.
 */
package unnamed;

public class TargetHolder
{
    private int radius;
    private int offsetX;
    private int offsetY;
    private Vec2 target;
    
    public TargetHolder() {
        this.configure(0, 0, 0, null);
        this.target = new Vec2();
    }
    
    /**
     * After this, getTarget returns null until restart or setTarget supplies a Vec2 again.
     */
    public void clearTarget() {
        this.target = null;
    }

    public void restart() {
        this.target = new Vec2();
    }
    
    public int getRadius() {
        return this.radius;
    }
    
    public int getOffsetX() {
        return this.offsetX;
    }
    
    public int getOffsetY() {
        return this.offsetY;
    }
    
    public Vec2 getTarget() {
        return this.target;
    }
    
    public void setTarget(final Vec2 target) {
        this.target = target;
    }
    
    public void configure(final int radius, final int offsetX, final int offsetY, final Matrix4 matrix) {
        this.radius = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
