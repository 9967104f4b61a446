/* Stand-in for the absent framework: formats amounts and dates for one locale and currency. */
package com.lorvemex.coreUI.format;

import java.io.Serializable;
import java.util.Date;

public interface IDataFormatter extends Serializable
{
	/** The amount, given in the currency's minor units (pence for GBP), with its currency sign. */
	String formatCurrencyAmount(long amount);

	String formatDate(Date date);

	/** The date in a named style (shortDate, mediumDate, longDate, fullDate, the same for Time and
	 * DateTime) or a SimpleDateFormat pattern. */
	String formatDate(Date date, String format);
}
