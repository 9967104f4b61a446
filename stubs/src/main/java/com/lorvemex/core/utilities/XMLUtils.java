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
}
