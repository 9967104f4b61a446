/* Stand-in for the absent framework: a failure to write an object as XML. */
package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.XMLException;

public class XMLSerializationException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public XMLSerializationException(String description)
	{
		super(description);
	}

	public XMLSerializationException(Throwable cause, String description)
	{
		super(cause, "XMLSerializationError", description);
	}
}
