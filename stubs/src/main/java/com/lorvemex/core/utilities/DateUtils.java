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

	/** The date as yyyyMMddHHmmss. */
	public static String formatYYYYMMDDhhmmss(Date date)
	{
		return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
}
