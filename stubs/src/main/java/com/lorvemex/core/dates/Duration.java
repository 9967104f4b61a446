/* Stand-in for the absent framework: a length of time, written as an xsd:duration. */
package com.lorvemex.core.dates;

import java.io.Serializable;

public class Duration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final long millis;

	public Duration(long millis)
	{
		this.millis = millis;
	}

	/** The duration in days, hours, minutes and seconds, e.g. P1DT2H3M4.005S. */
	public String getSchemaString()
	{
		return DateTimeWithTimeZone.factory().newDurationDayTime(millis).toString();
	}
}
