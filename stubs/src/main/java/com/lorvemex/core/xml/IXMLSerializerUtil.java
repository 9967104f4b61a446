/* Stand-in for the absent framework: writes objects as XML. */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLSerializationException;

public interface IXMLSerializerUtil
{
	String getXML(Object object) throws XMLSerializationException;
}
