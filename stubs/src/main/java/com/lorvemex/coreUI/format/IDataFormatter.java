/* Stand-in for the absent framework: formats values for display in a locale. */
package com.lorvemex.coreUI.format;

public interface IDataFormatter
{
	java.util.Locale getLocale();

	String format(Object value);
}
