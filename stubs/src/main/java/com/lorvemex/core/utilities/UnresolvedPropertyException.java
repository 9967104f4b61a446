/* Stand-in for the absent framework: a ${name} placeholder with no value. */
package com.lorvemex.core.utilities;

public class UnresolvedPropertyException extends com.lorvemex.core.application.process.ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	public UnresolvedPropertyException(String message)
	{
		super(message);
	}
}
