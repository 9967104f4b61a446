/* Stand-in for the absent framework: a failure to create or call an object by reflection. Unchecked: callers
 * read and write properties by name without catching it. */
package com.lorvemex.core.utilities;

public class ReflectionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ReflectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
