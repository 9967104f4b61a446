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
}
