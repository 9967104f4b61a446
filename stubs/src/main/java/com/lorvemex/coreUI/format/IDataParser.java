/* Stand-in for the absent framework: reads user-entered values in a locale. */
package com.lorvemex.coreUI.format;

public interface IDataParser
{
	/** The amount in minor units of the parser's currency, e.g. "12.34" gives 1234. */
	Long parseAmount(String value) throws DataParseException;

	/** The amount in minor units of the given currency. */
	Long parseAmount(String value, String currencyCode) throws DataParseException;
}
