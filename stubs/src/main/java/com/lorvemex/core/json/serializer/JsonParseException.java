/* Stand-in for the absent framework: JSON text that cannot be read into the wanted class. */
package com.lorvemex.core.json.serializer;

public class JsonParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JsonParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
