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
}
