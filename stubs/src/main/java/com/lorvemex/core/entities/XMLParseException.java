/* Stand-in for the absent framework: XML that cannot be read into an object. */
package com.lorvemex.core.entities;

public class XMLParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
