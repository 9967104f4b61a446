/* Stand-in for the absent framework: no entity class is registered under the name asked for. */
package com.lorvemex.core.factories;

import com.lorvemex.core.utilities.XMLException;

public class UnknownEntityException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public UnknownEntityException(String message)
	{
		super("UnknownEntity", message);
	}

	public UnknownEntityException(String message, Throwable cause)
	{
		super(cause, "UnknownEntity", message);
	}
}
