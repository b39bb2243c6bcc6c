/*
 * Static helpers: fixed-point projection onto a segment, inclusive box overlap, random numbers in
 * a range and clamping.
 */
package unnamed;

import java.util.Random;

public class MathUtil
{

	static public Random sharedRandom = new Random();

	/**
	 * Projection before start or past end returns that endpoint object itself; otherwise a new
	 * point along the segment.
	 */
	static public Vec2 closestPointOnSegment(Vec2 point, Vec2 start, Vec2 end)
	{
		Vec2 ap = point.subtract(start);
		Vec2 ab = end.subtract(start);

		long abLength = ab.length();
		ab.normalize();

		int n = ab.dot(ap);
		if (n < 0)
			return start;
		if (n > abLength)
			return end;
		ab.x = FixedMath.mul(ab.x, n);
		ab.y = FixedMath.mul(ab.y, n);

		return start.add(ab);
	}

	/**
	 * Touching edges count as overlapping, since every test is inclusive.
	 */
	static public boolean overlaps(Bounds first, Bounds second)
	{
		if (first.x + first.width >= second.x && first.x <= second.x + second.width
			&& first.y + first.height >= second.y && first.y <= second.y + second.height)
			return true;

		return false;
	}
	
	static public int nextRandom() {
		return sharedRandom.nextInt();
	}
	
	/**
	 * Both ends are inclusive: min 1 and max 3 give 1, 2 or 3.
	 */
	static public int randomRange(int min, int max) {
		return Math.abs(nextRandom() % (max + 1 - min)) + min;
	}
	
	static public int clamp(int value, int min, int max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}
}
