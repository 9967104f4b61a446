/* Stand-in for the absent framework: reads objects from XML with JAXB, over the classes that the binder knows (see
 * JAXBContextCache), or this thread's bind context. */
package com.lorvemex.core.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.stream.XMLInputFactory;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.XMLUtils;

public class XMLDeserializerUtil implements IXMLDeserializerUtil
{
	private static final XMLDeserializerUtil INSTANCE = new XMLDeserializerUtil();

	public static XMLDeserializerUtil getInstance()
	{
		return INSTANCE;
	}

	public Object createFromXML(String xml) throws XMLParseException
	{
		return createFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public Object createFromXML(InputStream xml) throws XMLParseException
	{
		try
		{
			XMLBindContext bind = XMLBindContext.getBindContext();
			JAXBContext context = bind != null ? bind.getContext() : JAXBContextCache.createContext(Thread.currentThread().getContextClassLoader());
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			return XMLUtils.unwrap(context.createUnmarshaller().unmarshal(factory.createXMLStreamReader(xml)));
		}
		catch (Exception e)
		{
			throw new XMLParseException(e, "Cannot read XML: " + e);
		}
	}
}
