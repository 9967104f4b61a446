/* Stand-in for the absent framework: the functions that process expressions may call. */
package com.lorvemex.core.el;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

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
	}
}
