/*
 * A two-int vector whose products, length and normalization go through FixedMath fixed-point
 * helpers. add, subtract, scale and negate return new vectors, while set, setZero and normalize
 * change this one.
 */
package unnamed;

public class Vec2 {
	public int x;
	public int y;

	public Vec2() {
		this.x = this.y = 0;
	}

	public Vec2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Vec2 add(Vec2 other) {
		return new Vec2(x + other.x, y + other.y);
	}

	public Vec2 subtract(Vec2 other) {
		return new Vec2(x - other.x, y - other.y);
	}

	public Vec2 scale(int factor) {
		return new Vec2(FixedMath.mul(x, factor), FixedMath.mul(y, factor));
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setZero() {
		this.x = this.y = 0;
	}

	public long lengthSquared() {
		return FixedMath.mulLong(x, x) + FixedMath.mulLong(y, y);
	}

	public long length() {
		return FixedMath.sqrt(lengthSquared());
	}

	public int dot(Vec2 other) {
		return FixedMath.mul(x, other.x) + FixedMath.mul(y, other.y);
	}

	public Vec2 negate() {
		return new Vec2(-x, -y);
	}

	public long normalize() {
		long lenSq = lengthSquared();
		// Returns 0 and leaves the vector as is when it has zero length, which would otherwise
		// divide by zero. It does the same when the squared length already equals the fixed-point
		// one.
		if (lenSq == 0 || lenSq == (1 << FixedMath.precisionBits)) {
			return 0;
		}
		long len = FixedMath.sqrt(lenSq);
		// The reciprocal is taken once so that both components are scaled by multiplying.
		long inverseLen = FixedMath.div((1 << FixedMath.precisionBits), len);
		x = FixedMath.mul(x, inverseLen);
		y = FixedMath.mul(y, inverseLen);
		// The caller gets the reciprocal length, not the length.
		return inverseLen;
	}
}
