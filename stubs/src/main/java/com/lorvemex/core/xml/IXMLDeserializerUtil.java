/* Stand-in for the absent framework: reads objects from XML. */
package com.lorvemex.core.xml;

import java.io.InputStream;

import com.lorvemex.core.entities.XMLParseException;

public interface IXMLDeserializerUtil
{
<<<<<<< HEAD
	Object createFromXML(String xml) throws XMLParseException;

	Object createFromXML(InputStream xml) throws XMLParseException;
=======
	Object createFromXML(InputStream in) throws XMLParseException;

	Object createFromXML(String xml) throws XMLParseException;
>>>>>>> main
}
