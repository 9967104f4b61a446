/* Stand-in for the absent framework: makes the JVM's default JNDI context an in-memory one, so that
 * new InitialContext() can bind and look up names (flat name space; sub-contexts are not kept). */
package com.lorvemex.core.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

public final class InMemoryJNDIInitialiser implements InitialContextFactory
{
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();
	private static boolean initialised;

	/** Installs the in-memory context as the default; later calls keep the first one. */
	public static synchronized void init() throws NamingException
	{
		if (!initialised && !NamingManager.hasInitialContextFactoryBuilder())
		{
			NamingManager.setInitialContextFactoryBuilder(environment -> new InMemoryJNDIInitialiser());
		}
		initialised = true;
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		Hashtable<Object, Object> env = new Hashtable<>(environment == null ? new Hashtable<>() : environment);
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
			(proxy, method, args) -> {
				String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : "";
				switch (method.getName())
				{
					case "lookup":
						if (name.isEmpty())
						{
							return proxy;
						}
						Object value = BINDINGS.get(name);
						if (value == null)
						{
							throw new NameNotFoundException(name);
						}
						return value;
					// A null object makes putIfAbsent and put throw NullPointerException, since
					// the map holds no nulls, whereas JNDI's Context lets bind and rebind take a
					// null object.
					case "bind":
						if (BINDINGS.putIfAbsent(name, args[1]) != null)
						{
							throw new NameAlreadyBoundException(name);
						}
						return null;
					case "rebind":
						BINDINGS.put(name, args[1]);
						return null;
					case "unbind":
						BINDINGS.remove(name);
						return null;
					case "getEnvironment":
						return env;
					case "close":
						return null;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "InMemoryContext";
					default:
						throw new OperationNotSupportedException(method.getName());
				}
			});
	}
}
