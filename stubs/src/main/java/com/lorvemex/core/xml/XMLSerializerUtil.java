/* Stand-in for the absent framework: writes objects as XML with JAXB, with the XML declaration, one element a line. An object whose class
 * has no root element is written under its entity QName, else under its class name. */
package com.lorvemex.core.xml;

import java.beans.Introspector;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.XMLSerializationException;

public class XMLSerializerUtil implements IXMLSerializerUtil
{
	private static final XMLSerializerUtil INSTANCE = new XMLSerializerUtil();

	public static XMLSerializerUtil getInstance()
	{
		return INSTANCE;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public String getXML(Object object) throws XMLSerializationException
	{
		try
		{
			Class<?> type = object.getClass();
			XMLBindContext bind = XMLBindContext.getBindContext();
			JAXBContext context = bind != null ? bind.getContext() : JAXBContextCache.getContext(type);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			Object root = object;
			if (!type.isAnnotationPresent(XmlRootElement.class))
			{
				QName name = object instanceof IEntity && ((IEntity) object).getEntityQName() != null ? ((IEntity) object).getEntityQName()
					: new QName(Introspector.decapitalize(type.getSimpleName()));
				root = new JAXBElement(name, type, object);
			}
			StringWriter writer = new StringWriter();
			marshaller.marshal(root, writer);
			return writer.toString();
		}
		catch (JAXBException | RuntimeException e)
		{
			throw new XMLSerializationException(e, "Cannot write " + object + " as XML: " + e);
		}
	}
}
