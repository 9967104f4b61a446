/* Stand-in for the absent framework: the core EL functions (empty, notEmpty, appendText). */
package com.lorvemex.core.el;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import com.lorvemex.core.utilities.ParameterNames;

public class CoreApplicationProcessFunctionMapper extends StaticMethodsFunctionMapper
{
	/** Whether the value is null, an empty string, or an empty collection, map or array. */
	@ParameterNames({"value"})
	public static boolean empty(Object value)
	{
		return value == null || (value instanceof String && ((String) value).isEmpty())
			|| (value instanceof Collection && ((Collection<?>) value).isEmpty())
			|| (value instanceof Map && ((Map<?, ?>) value).isEmpty())
			|| (value.getClass().isArray() && Array.getLength(value) == 0);
	}

	@ParameterNames({"value"})
	public static boolean notEmpty(Object value)
	{
		return !empty(value);
	}

	/** The text with the addition after it, on a line of its own after the given number of line breaks; the
	 * addition alone when the text is empty. */
	@ParameterNames({"text", "addition", "lineBreaks"})
	public static String appendText(String text, String addition, int lineBreaks)
	{
		return text == null || text.isEmpty() ? addition : text + "\n".repeat(Math.max(lineBreaks, 0)) + addition;
	}
}
