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

	public static long getMillisFromDate(Date date)
	{
		return date.getTime();
	}

	/** Negative, zero or positive as the first date is before, at or after the second. */
	public static int compareDateTimes(Date first, Date second)
	{
		return first.compareTo(second);
	}

	public static Date addDays(Date date, int days)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static Date addSeconds(Date date, int seconds)
	{
		return new Date(date.getTime() + seconds * 1000L);
	}

	public static String formatYYYYMMDD(Date date)
	{
		return new java.text.SimpleDateFormat("yyyyMMdd").format(date);
	}

	public static String formatYYYYMMDDhhmmss(Date date)
	{
		return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** Midnight at the start of the date's day. */
	public static Date getDayStart(Date date)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The last millisecond of the date's day. */
	public static Date getDayEnd(Date date)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(getDayStart(date));
		c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		return new Date(c.getTimeInMillis() - 1);
	}
}
