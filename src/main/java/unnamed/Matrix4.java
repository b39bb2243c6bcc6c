/*
 * Fixed-point 4x4 transform stored column by column in a 16-int array, with 1 <<
 * FixedMath.precisionBits standing for one. Points are mapped by the first three rows plus the
 * translation held in data[12..14]. invert builds a new inverse from cofactors, and the axis and
 * translation accessors read or write single columns. Every product goes through FixedMath.mul, so
 * results are rounded to the fixed-point grid.
 */
package unnamed;

public class Matrix4 {
    /**
     * The element at row r and column c lives at data[c * 4 + r]; for example data[4] is row 0 of
     * column 1, and data[13] is the y translation.
     */
    public int[] data = new int[16];

    public Matrix4() {
        this.setIdentity();
    }

    /**
     * After this, any method that touches data throws NullPointerException, so the matrix must not
     * be used again.
     */
    public void release() {
        this.data = null;
    }

    /**
     * Fills all 16 slots with the given value and does not form an identity; invert uses new
     * Matrix4(0) as a blank result.
     */
    public Matrix4(int fill) {
        for (int i = 0; i < this.data.length; ++i) {
            this.data[i] = fill;
        }
    }

    public void clearAll() {
        for (int i = 0; i < 16; ++i) {
            this.data[i] = 0;
        }
    }

    public void setIdentity() {
        this.clearAll();
        // The diagonal gets fixed-point one: if precisionBits were 16, data[0], [5], [10] and [15]
        // would each become 65536 and all other slots stay 0.
        this.data[0] = 1 << FixedMath.precisionBits;
        this.data[5] = this.data[0];
        this.data[10] = this.data[0];
        this.data[15] = this.data[0];
    }

    /**
     * Treats the point as having w equal to one, so the translation is always added; row 3
     * (data[3], [7], [11], [15]) is never read, so there is no perspective divide. A new Vec3 is
     * returned and the input is unchanged.
     */
    public Vec3 transformPoint(Vec3 point) {
        Vec3 result = new Vec3();
        result.x = FixedMath.mul(this.data[0], point.x) + FixedMath.mul(this.data[4], point.y) + FixedMath.mul(this.data[8], point.z) + this.data[12];
        result.y = FixedMath.mul(this.data[1], point.x) + FixedMath.mul(this.data[5], point.y) + FixedMath.mul(this.data[9], point.z) + this.data[13];
        result.z = FixedMath.mul(this.data[2], point.x) + FixedMath.mul(this.data[6], point.y) + FixedMath.mul(this.data[10], point.z) + this.data[14];
        return result;
    }

    /**
     * Same mapping cut down to x and y: the z column and z row are skipped, so any z part of the
     * transform has no effect on the result.
     */
    public Vec2 transform2D(Vec2 point) {
        Vec2 result = new Vec2();
        result.x = FixedMath.mul(this.data[0], point.x) + FixedMath.mul(this.data[4], point.y) + this.data[12];
        result.y = FixedMath.mul(this.data[1], point.x) + FixedMath.mul(this.data[5], point.y) + this.data[13];
        return result;
    }

    /**
     * Returns a new inverse, or null when the determinant is exactly zero; this matrix is not
     * changed. For the identity, result.data[0] comes out as one and det is one, so
     * FixedMath.div(one, one) scales by one and the identity comes back.
     */
    public Matrix4 invert() {
        Matrix4 result = new Matrix4(0);
        int a0 = 0;
        int a1 = 0;
        int a2 = 0;
        int a3 = 0;
        int a4 = 0;
        int a5 = 0;
        int a6 = 0;
        int a7 = 0;
        int a8 = 0;
        int a9 = 0;
        int a10 = 0;
        int a11 = 0;
        int[] m = new int[16];
        // Copies the matrix into m in row order, m[r * 4 + c] = data[c * 4 + r], so the cofactor
        // formulas below can address rows directly.
        for (int col = 0; col < 4; ++col) {
            m[col] = this.data[col * 4];
            m[col + 4] = this.data[col * 4 + 1];
            m[col + 8] = this.data[col * 4 + 2];
            m[col + 12] = this.data[col * 4 + 3];
        }
        // Pair products of the lower two rows of m (2x2 minor terms), which feed
        // result.data[0..7].
        a0 = FixedMath.mul(m[10], m[15]);
        a1 = FixedMath.mul(m[11], m[14]);
        a2 = FixedMath.mul(m[9], m[15]);
        a3 = FixedMath.mul(m[11], m[13]);
        a4 = FixedMath.mul(m[9], m[14]);
        a5 = FixedMath.mul(m[10], m[13]);
        a6 = FixedMath.mul(m[8], m[15]);
        a7 = FixedMath.mul(m[11], m[12]);
        a8 = FixedMath.mul(m[8], m[14]);
        a9 = FixedMath.mul(m[10], m[12]);
        a10 = FixedMath.mul(m[8], m[13]);
        a11 = FixedMath.mul(m[9], m[12]);
        result.data[0] = FixedMath.mul(a0, m[5]) + FixedMath.mul(a3, m[6]) + FixedMath.mul(a4, m[7]);
        result.data[0] -= FixedMath.mul(a1, m[5]) + FixedMath.mul(a2, m[6]) + FixedMath.mul(a5, m[7]);
        result.data[1] = FixedMath.mul(a1, m[4]) + FixedMath.mul(a6, m[6]) + FixedMath.mul(a9, m[7]);
        result.data[1] -= FixedMath.mul(a0, m[4]) + FixedMath.mul(a7, m[6]) + FixedMath.mul(a8, m[7]);
        result.data[2] = FixedMath.mul(a2, m[4]) + FixedMath.mul(a7, m[5]) + FixedMath.mul(a10, m[7]);
        result.data[2] -= FixedMath.mul(a3, m[4]) + FixedMath.mul(a6, m[5]) + FixedMath.mul(a11, m[7]);
        result.data[3] = FixedMath.mul(a5, m[4]) + FixedMath.mul(a8, m[5]) + FixedMath.mul(a11, m[6]);
        result.data[3] -= FixedMath.mul(a4, m[4]) + FixedMath.mul(a9, m[5]) + FixedMath.mul(a10, m[6]);
        result.data[4] = FixedMath.mul(a1, m[1]) + FixedMath.mul(a2, m[2]) + FixedMath.mul(a5, m[3]);
        result.data[4] -= FixedMath.mul(a0, m[1]) + FixedMath.mul(a3, m[2]) + FixedMath.mul(a4, m[3]);
        result.data[5] = FixedMath.mul(a0, m[0]) + FixedMath.mul(a7, m[2]) + FixedMath.mul(a8, m[3]);
        result.data[5] -= FixedMath.mul(a1, m[0]) + FixedMath.mul(a6, m[2]) + FixedMath.mul(a9, m[3]);
        result.data[6] = FixedMath.mul(a3, m[0]) + FixedMath.mul(a6, m[1]) + FixedMath.mul(a11, m[3]);
        result.data[6] -= FixedMath.mul(a2, m[0]) + FixedMath.mul(a7, m[1]) + FixedMath.mul(a10, m[3]);
        result.data[7] = FixedMath.mul(a4, m[0]) + FixedMath.mul(a9, m[1]) + FixedMath.mul(a10, m[2]);
        result.data[7] -= FixedMath.mul(a5, m[0]) + FixedMath.mul(a8, m[1]) + FixedMath.mul(a11, m[2]);
        // The same pair products, now taken from the upper two rows, feed result.data[8..15].
        a0 = FixedMath.mul(m[2], m[7]);
        a1 = FixedMath.mul(m[3], m[6]);
        a2 = FixedMath.mul(m[1], m[7]);
        a3 = FixedMath.mul(m[3], m[5]);
        a4 = FixedMath.mul(m[1], m[6]);
        a5 = FixedMath.mul(m[2], m[5]);
        a6 = FixedMath.mul(m[0], m[7]);
        a7 = FixedMath.mul(m[3], m[4]);
        a8 = FixedMath.mul(m[0], m[6]);
        a9 = FixedMath.mul(m[2], m[4]);
        a10 = FixedMath.mul(m[0], m[5]);
        a11 = FixedMath.mul(m[1], m[4]);
        result.data[8] = FixedMath.mul(a0, m[13]) + FixedMath.mul(a3, m[14]) + FixedMath.mul(a4, m[15]);
        result.data[8] -= FixedMath.mul(a1, m[13]) + FixedMath.mul(a2, m[14]) + FixedMath.mul(a5, m[15]);
        result.data[9] = FixedMath.mul(a1, m[12]) + FixedMath.mul(a6, m[14]) + FixedMath.mul(a9, m[15]);
        result.data[9] -= FixedMath.mul(a0, m[12]) + FixedMath.mul(a7, m[14]) + FixedMath.mul(a8, m[15]);
        result.data[10] = FixedMath.mul(a2, m[12]) + FixedMath.mul(a7, m[13]) + FixedMath.mul(a10, m[15]);
        result.data[10] -= FixedMath.mul(a3, m[12]) + FixedMath.mul(a6, m[13]) + FixedMath.mul(a11, m[15]);
        result.data[11] = FixedMath.mul(a5, m[12]) + FixedMath.mul(a8, m[13]) + FixedMath.mul(a11, m[14]);
        result.data[11] -= FixedMath.mul(a4, m[12]) + FixedMath.mul(a9, m[13]) + FixedMath.mul(a10, m[14]);
        result.data[12] = FixedMath.mul(a2, m[10]) + FixedMath.mul(a5, m[11]) + FixedMath.mul(a1, m[9]);
        result.data[12] -= FixedMath.mul(a4, m[11]) + FixedMath.mul(a0, m[9]) + FixedMath.mul(a3, m[10]);
        result.data[13] = FixedMath.mul(a8, m[11]) + FixedMath.mul(a0, m[8]) + FixedMath.mul(a7, m[10]);
        result.data[13] -= FixedMath.mul(a6, m[10]) + FixedMath.mul(a9, m[11]) + FixedMath.mul(a1, m[8]);
        result.data[14] = FixedMath.mul(a6, m[9]) + FixedMath.mul(a11, m[11]) + FixedMath.mul(a3, m[8]);
        result.data[14] -= FixedMath.mul(a10, m[11]) + FixedMath.mul(a2, m[8]) + FixedMath.mul(a7, m[9]);
        result.data[15] = FixedMath.mul(a10, m[10]) + FixedMath.mul(a4, m[8]) + FixedMath.mul(a9, m[9]);
        result.data[15] -= FixedMath.mul(a8, m[9]) + FixedMath.mul(a11, m[10]) + FixedMath.mul(a5, m[8]);
        // Determinant expanded along row 0 of m, using the cofactors already held in
        // result.data[0..3].
        int det = FixedMath.mul(m[0], result.data[0]) + FixedMath.mul(m[1], result.data[1]) + FixedMath.mul(m[2], result.data[2]) + FixedMath.mul(m[3], result.data[3]);
        if (det == 0) {
            return null;
        }
        // Fixed-point reciprocal of det; multiplying each adjugate entry by it gives the inverse.
        det = FixedMath.div(1 << FixedMath.precisionBits, det);
        for (int i = 0; i < result.data.length; ++i) {
            result.data[i] = FixedMath.mul(result.data[i], det);
        }
        return result;
    }

    /**
     * Writes column 0, where the x axis is mapped; setAxisY writes column 1, and neither touches
     * the translation.
     */
    public void setAxisX(Vec3 axis) {
        this.data[0] = axis.x;
        this.data[1] = axis.y;
        this.data[2] = axis.z;
    }

    public void setAxisY(Vec3 axis) {
        this.data[4] = axis.x;
        this.data[5] = axis.y;
        this.data[6] = axis.z;
    }

    /**
     * Builds a new vector from data[12..14], so changing the returned vector does not move the
     * matrix.
     */
    public Vec3 getTranslation() {
        return new Vec3(this.data[12], this.data[13], this.data[14]);
    }

    public void setTranslation(int x, int y, int z) {
        this.data[12] = x;
        this.data[13] = y;
        this.data[14] = z;
    }

    public Vec2 getTranslation2D() {
        return new Vec2(this.data[12], this.data[13]);
    }
}
