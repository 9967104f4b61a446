/* Stand-in for the absent framework: creates objects by class name. As the engine does, it points an
 * identity-server sign-on manager that it creates at its identity server (IdentityServerSignOnHost). */
package com.lorvemex.core.utilities;

public final class ClassFactory
{
	private ClassFactory()
	{
	}

	public static Object createInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		return createInstance(className, new Class<?>[0], new Object[0]);
	}

	public static Object createInstance(String className, Class<?>[] types, Object[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		try
		{
			Object instance = type.getConstructor(types).newInstance(args);
			if (instance instanceof com.lorvemex.core.signOn.IIdentityServerSignOnManager)
			{
				com.lorvemex.core.signOn.IdentityServerSignOnHost.configure((com.lorvemex.core.signOn.IIdentityServerSignOnManager) instance);
			}
			return instance;
		}
		catch (com.lorvemex.core.signOn.SignOnManagerException e)
		{
			InstantiationException ie = new InstantiationException(className + ": " + e);
			ie.initCause(e);
			throw ie;
		}
		catch (NoSuchMethodException e)
		{
			throw new InstantiationException(className + " has no such constructor");
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			InstantiationException ie = new InstantiationException(className + ": " + e.getCause());
			ie.initCause(e.getCause());
			throw ie;
		}
	}

	public static Object createInstance(Class<?> type) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		return createInstance(type.getName());
	}
}
