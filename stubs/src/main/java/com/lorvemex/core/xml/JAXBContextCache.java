/* Stand-in for the absent framework: JAXB contexts, over the classes that the application binds (those
 * named, one a line, in every META-INF/xml-bindings.txt resource of a class loader) or over one class. */
package com.lorvemex.core.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public final class JAXBContextCache
{
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

	private JAXBContextCache()
	{
	}

	/** A context over the classes that the class loader's binding lists name. */
	public static JAXBContext createContext(ClassLoader classLoader) throws JAXBException
	{
		List<Class<?>> classes = new ArrayList<>();
		try
		{
			for (Enumeration<URL> urls = classLoader.getResources(XMLDeserializerUtil.BINDINGS_RESOURCE); urls.hasMoreElements();)
			{
				try (BufferedReader in = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)))
				{
					for (String line = in.readLine(); line != null; line = in.readLine())
					{
						if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
						{
							classes.add(Class.forName(line.trim(), true, classLoader));
						}
					}
				}
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new JAXBException("Cannot read the XML bindings", e);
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
