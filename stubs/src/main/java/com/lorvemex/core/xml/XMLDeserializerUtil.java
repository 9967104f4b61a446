/* Stand-in for the absent framework: reads objects from XML through JAXB. The bound classes are those
 * named, one a line, in every META-INF/xml-bindings.txt resource on the class path. */
package com.lorvemex.core.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import com.lorvemex.core.entities.XMLParseException;

public class XMLDeserializerUtil implements IXMLDeserializerUtil
{
	public static final String BINDINGS_RESOURCE = "META-INF/xml-bindings.txt";
	private static XMLDeserializerUtil instance;
	private final JAXBContext context;

	private XMLDeserializerUtil(JAXBContext context)
	{
		this.context = context;
	}

	public static synchronized IXMLDeserializerUtil getInstance()
	{
		if (instance == null)
		{
			try
			{
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				List<Class<?>> classes = new ArrayList<>();
				for (Enumeration<URL> urls = loader.getResources(BINDINGS_RESOURCE); urls.hasMoreElements();)
				{
					try (BufferedReader in = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)))
					{
						for (String line = in.readLine(); line != null; line = in.readLine())
						{
							if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
							{
								classes.add(Class.forName(line.trim(), true, loader));
							}
						}
					}
				}
				instance = new XMLDeserializerUtil(JAXBContext.newInstance(classes.toArray(new Class<?>[0])));
			}
			catch (IOException | ClassNotFoundException | JAXBException e)
			{
				throw new IllegalStateException("Cannot set up the XML bindings of " + BINDINGS_RESOURCE, e);
			}
		}
		return instance;
	}

	@Override
	public Object createFromXML(InputStream in) throws XMLParseException
	{
		return read(new StreamSource(in));
	}

	@Override
	public Object createFromXML(String xml) throws XMLParseException
	{
		return read(new StreamSource(new StringReader(xml)));
	}

	private Object read(Source source) throws XMLParseException
	{
		try
		{
			XMLBindContext bind = XMLBindContext.getBindContext();
			Object result = (bind != null ? bind.getContext() : context).createUnmarshaller().unmarshal(source);
			return result instanceof JAXBElement ? ((JAXBElement<?>) result).getValue() : result;
		}
		catch (JAXBException e)
		{
			throw new XMLParseException("Cannot read the XML: " + e.getMessage(), e);
		}
	}
}
