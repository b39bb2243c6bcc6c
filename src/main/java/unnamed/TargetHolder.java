package unnamed;

public class TargetHolder
{
    private int index;
    private int group;
    private int level;
    private Vec2 target;
    
    public TargetHolder() {
        this.configure(0, 0, 0, null);
        this.target = new Vec2();
    }
    
    public void clearTarget() {
        this.target = null;
    }

    public void restart() {
        this.target = new Vec2();
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public int getGroup() {
        return this.group;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public Vec2 getTarget() {
        return this.target;
    }
    
    public void setTarget(final Vec2 target) {
        this.target = target;
    }
    
    public void configure(final int index, final int group, final int level, final Matrix4 matrix) {
        this.index = index;
        this.group = group;
        this.level = level;
        if (matrix == null) {}
    }
}
