<<<<<<< HEAD
/* Stand-in for the absent framework: the functions that process expressions may call. */
=======
/* Stand-in for the absent framework: the core EL functions (empty, notEmpty). */
>>>>>>> main
package com.lorvemex.core.el;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

<<<<<<< HEAD
public final class CoreApplicationProcessFunctionMapper
{
	private CoreApplicationProcessFunctionMapper()
	{
	}

	/** True when the value is not null and, for a string, collection, map or array, not empty. */
	public static boolean notEmpty(Object value)
	{
		if (value == null)
		{
			return false;
		}
		if (value instanceof CharSequence)
		{
			return ((CharSequence) value).length() > 0;
		}
		if (value instanceof Collection)
		{
			return !((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map)
		{
			return !((Map<?, ?>) value).isEmpty();
		}
		return !value.getClass().isArray() || Array.getLength(value) > 0;
=======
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
>>>>>>> main
	}
}
