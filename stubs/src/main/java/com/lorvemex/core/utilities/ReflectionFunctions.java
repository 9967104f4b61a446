/* Stand-in for the absent framework: creates objects by class name. */
package com.lorvemex.core.utilities;

public final class ReflectionFunctions
{
	private ReflectionFunctions()
	{
	}

	public static Object createObject(String className) throws ReflectionException
	{
		try
		{
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			throw new ReflectionException("Cannot create " + className, e);
		}
	}

	/** Calls the public method of that name whose parameters accept the arguments (null: none); no name, no call (null). */
	public static Object invokeMethod(Object target, String methodName, Object[] args) throws ReflectionException
	{
		if (methodName == null)
		{
			return null;
		}
		Object[] actual = args == null ? new Object[0] : args;
		for (java.lang.reflect.Method method : target.getClass().getMethods())
		{
			if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), actual))
			{
				try
				{
					return method.invoke(target, actual);
				}
				catch (java.lang.reflect.InvocationTargetException e)
				{
					throw new ReflectionException("Failed to invoke " + methodName + " on " + target.getClass().getName(), e.getCause());
				}
				catch (IllegalAccessException e)
				{
					throw new ReflectionException("Cannot invoke " + methodName + " on " + target.getClass().getName(), e);
				}
			}
		}
		throw new ReflectionException("No method " + methodName + " on " + target.getClass().getName() + " for " + actual.length + " arguments",
			new NoSuchMethodException(methodName));
	}

	private static boolean accepts(Class<?>[] types, Object[] args)
	{
		if (types.length != args.length)
		{
			return false;
		}
		for (int i = 0; i < types.length; i++)
		{
			Class<?> type = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i]))
			{
				return false;
			}
		}
		return true;
	}

	/** Sets the named field (of the object's class or a superclass), whatever its access. */
	public static void setFieldValue(Object target, String fieldName, Object value) throws ReflectionException
	{
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException | IllegalArgumentException e)
			{
				throw new ReflectionException("Cannot set " + fieldName + " of " + target.getClass().getName(), e);
			}
		}
		throw new ReflectionException("No field " + fieldName + " in " + target.getClass().getName(), new NoSuchFieldException(fieldName));
	}
}
