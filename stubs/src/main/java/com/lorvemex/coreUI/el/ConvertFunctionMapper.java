/* Stand-in for the absent framework: EL functions that convert values. */
package com.lorvemex.coreUI.el;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;

public class ConvertFunctionMapper extends StaticMethodsFunctionMapper
{
	/** The value as text: a date in ISO form (yyyy-MM-ddTHH:mm:ss), anything else by its toString; null stays null. */
	public static String toString(Object value)
	{
		if (value instanceof java.util.Date)
		{
			return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((java.util.Date) value);
		}
		return value == null ? null : value.toString();
	}
}
