/* Stand-in for the absent framework: reads objects from XML. */
package com.lorvemex.core.xml;

import java.io.InputStream;

import com.lorvemex.core.entities.XMLParseException;

public interface IXMLDeserializerUtil
{
	Object createFromXML(InputStream in) throws XMLParseException;

	Object createFromXML(String xml) throws XMLParseException;
}
