/* Stand-in for the absent framework: XML helpers. */
package com.lorvemex.core.utilities;

import javax.xml.bind.JAXBElement;

public final class XMLUtils
{
	private XMLUtils()
	{
	}

	/** The value that a JAXB element wraps, or the object itself. */
	public static Object unwrap(Object object)
	{
		return object instanceof JAXBElement ? ((JAXBElement<?>) object).getValue() : object;
	}

	/** A deep copy of a bean (and what it holds) made by writing it to XML and reading it back. */
	public static Object xmlCopy(Object object)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.beans.XMLEncoder encoder = new java.beans.XMLEncoder(out))
		{
			encoder.writeObject(object);
		}
		try (java.beans.XMLDecoder decoder = new java.beans.XMLDecoder(new java.io.ByteArrayInputStream(out.toByteArray())))
		{
			return decoder.readObject();
		}
	}
}
