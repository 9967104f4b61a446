/* Stand-in for the absent framework: reads and writes bean properties by name; "a.b" reads b of a. */
package com.lorvemex.core.utilities;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

public final class PropertyAccessFunctions
{
	private PropertyAccessFunctions()
	{
	}

	public static Object invokeGetter(Object bean, String propertyName) throws ReflectionException
	{
		Object value = bean;
		for (String name : propertyName.split("\\."))
		{
			if (value == null)
			{
				return null;
			}
			if (value instanceof Map)
			{
				value = ((Map<?, ?>) value).get(name);
				continue;
			}
			Method getter = descriptor(value, name).getReadMethod();
			if (getter == null)
			{
				throw new ReflectionException("No getter for " + name + " on " + value.getClass().getName(), null);
			}
			value = invoke(getter, value);
		}
		return value;
	}

	public static void invokeSetter(Object bean, String propertyName, Object value) throws ReflectionException
	{
		int dot = propertyName.lastIndexOf('.');
		Object target = dot < 0 ? bean : invokeGetter(bean, propertyName.substring(0, dot));
		String name = propertyName.substring(dot + 1);
		Method setter = descriptor(target, name).getWriteMethod();
		if (setter == null)
		{
			throw new ReflectionException("No setter for " + name + " on " + target.getClass().getName(), null);
		}
		invoke(setter, target, value);
	}

	private static PropertyDescriptor descriptor(Object bean, String name) throws ReflectionException
	{
		try
		{
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
			{
				if (descriptor.getName().equals(name))
				{
					return descriptor;
				}
			}
		}
		catch (IntrospectionException e)
		{
			throw new ReflectionException("Cannot inspect " + bean.getClass().getName(), e);
		}
		throw new ReflectionException("No property " + name + " on " + bean.getClass().getName(), null);
	}

	private static Object invoke(Method method, Object target, Object... args) throws ReflectionException
	{
		try
		{
			method.setAccessible(true);
			return method.invoke(target, args);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new ReflectionException("Failed to call " + method.getName() + " on " + target.getClass().getName(), e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new ReflectionException("Failed to call " + method.getName() + " on " + target.getClass().getName(), e);
		}
	}

	/** Whether the bean has a setter for the property that takes the value. */
	public static boolean hasSetter(Object bean, String propertyName, Object value)
	{
		try
		{
			Method setter = descriptor(bean, propertyName).getWriteMethod();
			if (setter == null)
			{
				return false;
			}
			Class<?> type = setter.getParameterTypes()[0];
			type = type.isPrimitive() ? java.lang.invoke.MethodType.methodType(type).wrap().returnType() : type;
			return value == null ? !setter.getParameterTypes()[0].isPrimitive() : type.isInstance(value);
		}
		catch (ReflectionException e)
		{
			return false;
		}
	}

	/** Sets a property given by a path whose parts the separator divides; a text value is converted to
	 * the setter's type (number, boolean, character or enum). */
	public static void invokeSetter(Object bean, String propertyPath, Object value, String separator) throws ReflectionException
	{
		String path = propertyPath.replace(separator, ".");
		int dot = path.lastIndexOf('.');
		Object target = dot < 0 ? bean : invokeGetter(bean, path.substring(0, dot));
		Method setter = descriptor(target, path.substring(dot + 1)).getWriteMethod();
		if (setter == null)
		{
			throw new ReflectionException("No setter for " + path + " on " + target.getClass().getName(), null);
		}
		Class<?> type = setter.getParameterTypes()[0];
		if (value instanceof String && type != String.class && type != Object.class)
		{
			String text = (String) value;
			if (type == int.class || type == Integer.class)
			{
				value = Integer.valueOf(text.trim());
			}
			else if (type == long.class || type == Long.class)
			{
				value = Long.valueOf(text.trim());
			}
			else if (type == short.class || type == Short.class)
			{
				value = Short.valueOf(text.trim());
			}
			else if (type == double.class || type == Double.class)
			{
				value = Double.valueOf(text.trim());
			}
			else if (type == float.class || type == Float.class)
			{
				value = Float.valueOf(text.trim());
			}
			else if (type == boolean.class || type == Boolean.class)
			{
				value = Boolean.valueOf(text.trim());
			}
			else if (type == char.class || type == Character.class)
			{
				value = text.charAt(0);
			}
			else if (type == java.math.BigDecimal.class)
			{
				value = new java.math.BigDecimal(text.trim());
			}
			else if (type.isEnum())
			{
				value = enumValue(type, text.trim());
			}
		}
		invoke(setter, target, value);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumValue(Class type, String name)
	{
		return Enum.valueOf(type, name);
	}
}
