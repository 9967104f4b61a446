/* Stand-in for the absent framework: arithmetic helpers. */
package com.lorvemex.core.utilities;

import java.util.concurrent.ThreadLocalRandom;

public final class MathsUtils
{
	private MathsUtils()
	{
	}

	/** A random whole number from floor up to, but not including, limit. */
	public static int randomInt(int floor, int limit)
	{
		return ThreadLocalRandom.current().nextInt(floor, limit);
	}

	/** The present value of an annuity: the amount paid at the end of each of the periods, discounted at the
	 * rate per period (a fraction, 0.05 for 5%); with no interest, the plain sum. */
	public static double npvOfAnnuity(double amount, int periods, double rate)
	{
		return rate == 0 ? amount * periods : amount * (1 - Math.pow(1 + rate, -periods)) / rate;
	}

	/** The value rounded to two decimal places (half up), as a money amount. */
	public static double round(double value)
	{
		return java.math.BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
	}
}
