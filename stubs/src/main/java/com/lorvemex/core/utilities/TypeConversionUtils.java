/* Stand-in for the absent framework: converts text to a value of a named type (primitives and their
 * wrappers, enums, and classes with a valueOf(String) method or a String constructor). */
package com.lorvemex.core.utilities;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public final class TypeConversionUtils
{
	private static final Map<String, Class<?>> PRIMITIVES = Map.of("int", Integer.class, "long", Long.class,
		"short", Short.class, "byte", Byte.class, "double", Double.class, "float", Float.class,
		"boolean", Boolean.class, "char", Character.class);

	private TypeConversionUtils()
	{
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convertType(String value, String className) throws ReflectiveOperationException
	{
		Class<?> type = PRIMITIVES.get(className);
		if (type == null)
		{
			type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		}
		if (value == null || type.isInstance(value))
		{
			return value;
		}
		if (type == Character.class)
		{
			return value.charAt(0);
		}
		if (type.isEnum())
		{
			return Enum.valueOf((Class<Enum>) type, value);
		}
		try
		{
			Method valueOf = type.getMethod("valueOf", String.class);
			if (Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType()))
			{
				return valueOf.invoke(null, value);
			}
		}
		catch (NoSuchMethodException e)
		{
			// try a constructor
		}
		return type.getConstructor(String.class).newInstance(value);
	}
}
