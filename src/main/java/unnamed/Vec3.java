/*
 * Three-int vector that Matrix4 uses for points and translations; the copy constructor copies x, y
 * and z from other.
 */
package unnamed;

public class Vec3 {
    public int x = 0;
    public int y = 0;
    public int z = 0;

    public Vec3() {
    }

    public Vec3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vec3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }
}
