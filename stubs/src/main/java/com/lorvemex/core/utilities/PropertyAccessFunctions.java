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
}
