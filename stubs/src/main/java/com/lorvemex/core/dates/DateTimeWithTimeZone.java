/* Stand-in for the absent framework: an instant with its time zone, kept as an xsd:dateTime value
 * (javax.xml.datatype). */
package com.lorvemex.core.dates;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateTimeWithTimeZone implements IDateTimeWithTimeZone
{
	private static final long serialVersionUID = 1L;

	private final String lexical;

	protected DateTimeWithTimeZone(XMLGregorianCalendar value)
	{
		lexical = value.toXMLFormat();
	}

	public static DateTimeWithTimeZone getInstance(Calendar calendar)
	{
		GregorianCalendar gc = new GregorianCalendar(calendar.getTimeZone());
		gc.setTimeInMillis(calendar.getTimeInMillis());
		return new DateTimeWithTimeZone(factory().newXMLGregorianCalendar(gc));
	}

	public Calendar getCalendar()
	{
		return factory().newXMLGregorianCalendar(lexical).toGregorianCalendar();
	}

	static DatatypeFactory factory()
	{
		try
		{
			return DatatypeFactory.newInstance();
		}
		catch (DatatypeConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return lexical;
	}
}
