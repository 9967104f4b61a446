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

	/** The date as UTC text, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
	public static String formatUTFDate(Date date)
	{
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
