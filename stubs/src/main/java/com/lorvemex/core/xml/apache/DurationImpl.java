/* Stand-in for the absent framework: an xsd:duration parsed from its text (javax.xml.datatype). */
package com.lorvemex.core.xml.apache;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

public class DurationImpl
{
	private final Duration duration;

	public DurationImpl(String lexical)
	{
		try
		{
			duration = DatatypeFactory.newInstance().newDuration(lexical);
		}
		catch (DatatypeConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The duration's length in milliseconds when it starts at the date (months and years vary). */
	public long getTimeInMillis(Date start)
	{
		return duration.getTimeInMillis(start);
	}
}
