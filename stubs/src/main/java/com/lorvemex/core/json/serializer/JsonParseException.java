/* Stand-in for the absent framework: a failure to read or write JSON. */
package com.lorvemex.core.json.serializer;

public class JsonParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JsonParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
