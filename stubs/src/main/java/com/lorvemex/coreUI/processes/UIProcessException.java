/* Stand-in for the absent framework: a failure inside a UI process or action, with an error code. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;

public class UIProcessException extends ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	public UIProcessException(String message)
	{
		super(message);
	}

	public UIProcessException(String errorCode, String message)
	{
		super(errorCode, message);
	}

	public UIProcessException(Throwable cause)
	{
		super(cause);
	}

	public UIProcessException(Throwable cause, String message)
	{
		super(cause, message);
	}

	public UIProcessException(Throwable cause, String errorCode, String message)
	{
		super(cause, errorCode, message);
	}

	public UIProcessException(String errorCode, String message, Throwable cause)
	{
		super(cause, errorCode, message);
	}
}
