/* Stand-in for the absent framework: XML that cannot be read as an object. */
package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.XMLException;

public class XMLParseException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public XMLParseException(String message, Throwable cause)
	{
		super(cause, "XMLParseError", message);
	}
}
