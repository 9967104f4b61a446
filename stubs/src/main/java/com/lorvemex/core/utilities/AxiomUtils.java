/* Stand-in for the absent framework: Axiom helpers. */
package com.lorvemex.core.utilities;

import java.io.StringReader;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMXMLBuilderFactory;

public final class AxiomUtils
{
	private AxiomUtils()
	{
	}

	/** The XML text as an Axiom element. */
	public static OMElement createOMElement(String xml) throws XMLStreamException
	{
		try
		{
			OMElement element = OMXMLBuilderFactory.createOMBuilder(new StringReader(xml)).getDocumentElement();
			element.build();
			return element;
		}
		catch (OMException e)
		{
			throw new XMLStreamException("Not XML: " + e.getMessage(), e);
		}
	}
}
