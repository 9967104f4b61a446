/* Stand-in for the absent framework: an object that cannot be written as XML. */
package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.XMLException;

public class XMLSerializationException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public XMLSerializationException(String message, Throwable cause)
	{
		super(cause, "XMLSerializationError", message);
	}
}
