/* Stand-in for the absent framework: an operating system that has no command executor. */
package com.lorvemex.core.os.command;

public class UnknownOSException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UnknownOSException(String message)
	{
		super(message);
	}
}
