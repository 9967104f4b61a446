/* Stand-in for the absent framework: a failure to create or call an object by reflection. */
package com.lorvemex.core.utilities;

public class ReflectionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReflectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
