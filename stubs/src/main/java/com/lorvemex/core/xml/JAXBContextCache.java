/* Stand-in for the absent framework: the classes that the XML binder knows, and JAXB contexts over them. A class is
 * known once it has been written as XML or registered. */
package com.lorvemex.core.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public final class JAXBContextCache
{
	private static final Set<String> CLASS_NAMES = new CopyOnWriteArraySet<>();
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

	private JAXBContextCache()
	{
	}

	public static void register(Class<?> type)
	{
		CLASS_NAMES.add(type.getName());
	}

	/** A context over every known class, loaded through the class loader. */
	public static JAXBContext createContext(ClassLoader classLoader) throws JAXBException
	{
		List<Class<?>> classes = new ArrayList<>();
		for (String name : CLASS_NAMES)
		{
			try
			{
				classes.add(Class.forName(name, true, classLoader));
			}
			catch (ClassNotFoundException e)
			{
				throw new JAXBException("Unknown class " + name, e);
			}
		}
		return JAXBContext.newInstance(classes.toArray(new Class<?>[0]));
	}

	/** A context for one class, kept for reuse. */
	public static JAXBContext getContext(Class<?> type) throws JAXBException
	{
		JAXBContext context = CONTEXTS.get(type);
		if (context == null)
		{
			context = JAXBContext.newInstance(type);
			CONTEXTS.put(type, context);
		}
		return context;
	}
}
