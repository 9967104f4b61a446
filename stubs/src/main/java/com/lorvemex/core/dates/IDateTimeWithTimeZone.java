/* Stand-in for the absent framework: an instant with the time zone it was taken in. */
package com.lorvemex.core.dates;

import java.io.Serializable;
import java.util.Calendar;

public interface IDateTimeWithTimeZone extends Serializable
{
	Calendar getCalendar();
}
