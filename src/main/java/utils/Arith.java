/*
 * Multiplies and divides doubles through BigDecimal built from their decimal strings, so mul(0.1,
 * 3) gives 0.3 rather than 0.30000000000000004.
 */
package utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

	private static final int DEF_DIV_SCALE = 10;

	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Rounds half up to 10 decimal places.
	 */
	public static double div(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// A zero divisor throws ArithmeticException.
		return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
