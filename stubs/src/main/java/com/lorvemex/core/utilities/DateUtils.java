/* Stand-in for the absent framework: date and time helpers. */
package com.lorvemex.core.utilities;

import java.util.Date;

public final class DateUtils
{
	private DateUtils()
	{
	}

	public static Date getNow()
	{
		return new Date();
	}

	/** True once more than timeout milliseconds have passed from start to now. */
	public static boolean testTimeout(long start, long now, long timeout)
	{
		return now - start > timeout;
	}

	public static long getMillisFromDate(Date date)
	{
		return date.getTime();
	}

	/** Negative, zero or positive as the first date is before, at or after the second. */
	public static int compareDateTimes(Date first, Date second)
	{
		return first.compareTo(second);
	}
}
