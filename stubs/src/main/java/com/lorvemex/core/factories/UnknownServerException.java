/* Stand-in for the absent framework: no entity server serves the entity asked for. */
package com.lorvemex.core.factories;

import com.lorvemex.core.utilities.XMLException;

public class UnknownServerException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public UnknownServerException(String message)
	{
		super("UnknownServer", message);
	}

	public UnknownServerException(String message, Throwable cause)
	{
		super(cause, "UnknownServer", message);
	}
}
