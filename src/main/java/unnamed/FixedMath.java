/*
 * Signed fixed-point arithmetic on ints whose low precisionBits bits hold the fraction, 12 by
 * default. The static initializer runs setPrecision, which derives one, half, mask, the shifted
 * constants and the decimal digit count that the other methods read as shared statics. mul, div
 * and toIntRounded add half before shifting or dividing so results round, sqrt uses Newton steps,
 * and acos builds on the private asin and sqrt.
 */
package unnamed;

public abstract class FixedMath {
  public static int precisionBits = 12;

  public static int one = 0;

  public  static int half;

  private static int mask;
  private static int decimalScale;
  private static int shiftComplement;
  private static int degreesPerRadian;
  public  static int pi;
  private static int decimalDigits;

	static {
		setPrecision(precisionBits);
	}

	/**
	 * Values outside 0..16 are ignored and leave every field unchanged; constants stored with 16
	 * fraction bits are shifted right by 16 - precisionBits. With 12 bits, one = 4096, and the
	 * loop visits 4096, 409, 40 and 4, giving decimalDigits = 4 and decimalScale = 10000.
	 */
	private static void setPrecision(int precisionBits) {
		if (precisionBits > 16 || precisionBits < 0)
			return;

		FixedMath.precisionBits = precisionBits;
		one = (1 << precisionBits);
    half = one >> 1;
		shiftComplement = 16 - precisionBits;
		mask = one - 1;
		pi   = (205887 >> shiftComplement);
    degreesPerRadian = 3754936 >> shiftComplement;

		decimalDigits = 0;
		decimalScale = 1;
		for (int i = one; i != 0; i /= 10) {
			decimalDigits++;
			decimalScale *= 10;
		}
	}

  
  public static int fromInt(int x) {
    return x << precisionBits;
  }

	/**
	 * An empty string throws at charAt(0). At 12 bits, "1.5" pads the fraction to "5000",
	 * decimalPart becomes 5001, (5001 << 12) / 10000 = 2048, and adding 1 << 12 gives 6144.
	 * Without a point, the "-1" default plus one makes the fraction zero.
	 */
	public static int parseFixed(String string) {
		int startIdx = 0;
		if (string.charAt(0) == '-') {
			startIdx = 1;
		}

		String decimalString = "-1";
		int pointIdx = string.indexOf('.');
		if (pointIdx >= 0) {
			// Get the fractional part.
			decimalString = string.substring(pointIdx + 1, string.length());
			// Pad with zeros.
			while (decimalString.length() < decimalDigits) {
				decimalString += "0";
			}
			if (decimalString.length() > decimalDigits) {
				// Too much precision. Truncate.
				decimalString = decimalString.substring(0, decimalDigits);
			}
		} else {
			// There is no fractional part.
			pointIdx = string.length();
		}

		// Parse the components.
		long intPart = 0;
		if (startIdx != pointIdx)
			intPart = Long.parseLong(string.substring(startIdx, pointIdx));
		long decimalPart = Long.parseLong(decimalString) + 1;

		// Convert to fixed point.
    long decimalFixedPart = ((decimalPart << precisionBits)) / decimalScale;
		long value = (intPart << precisionBits) + decimalFixedPart;
		if (startIdx == 1) {
			value = -value;
		}

		return (int)value;
	}
  
  /**
   * Adds half, then shifts arithmetically, so 1.5 (6144) gives 2 and -1.5 (-6144) gives -1.
   */
  public static int toIntRounded(int x) {
		return (x + half) >> precisionBits;
	}

  public static int mul(long x, long y) {
    x = x * y + half;
    x >>= precisionBits;
    return (int) (x);
	}

  public static long mulLong(long x, long y) {
    return (x * y + half) >> precisionBits;
  }

  public static int div(long x, long y) {
    x <<= precisionBits;
    x += half;
    x /= y;

    return (int) (x);
	}
  
	/**
	 * Newton's method on y << precisionBits gives the fixed-point root directly. For example, 4.0
	 * (16384) becomes 67108864, whose root is 8192, which is 2.0.
	 */
	public static int sqrt(long y) {
		if (y < 0)
			throw new ArithmeticException("Bad Input");
		if (y == 0)
			return 0;

    long unshifted = y;
    y <<= precisionBits;
    y += half;


		// Initial guess from the unshifted input, then Newton iterations.
		long x = (unshifted + one) >> 1;
		for (int z =0; z < 16; z++) x = (x + y / x) >> 1;
		if (x < 0)
			throw new ArithmeticException("Overflow");

		return (int)(x);
	}

  private static int asin(long x) {

    boolean neg = false;
		if (x < 0) {
      neg = true;
			x = -x;
		}		
    
		if (x > one)
			throw new ArithmeticException ("Bad Input");

		long ret = 567;
		ret = (ret >> shiftComplement) * x + half;
    ret >>= precisionBits;
		ret -= (2343 >> shiftComplement);
		ret = ret * x + half;
    ret >>= precisionBits;
		ret += (5549 >> shiftComplement);
    ret = ret * x + half;
    ret >>= precisionBits;
		ret -= (14033 >> shiftComplement);
    ret = ret * x + half;
    ret >>=  precisionBits;
		ret += (102943 >> shiftComplement);

		long sqrt1m = sqrt(one-x);
		long y = (pi >> 1) - (ret * sqrt1m + half >> precisionBits);
    if (neg) y = -y;
		return (int) (y);
	}

	public static int acos(long x) {
    int radians = (pi >> 1) - asin(x);
		long ret = (long) radians * degreesPerRadian;
    ret += half;
    ret >>= precisionBits;
		return (int) (ret);
	}
}
