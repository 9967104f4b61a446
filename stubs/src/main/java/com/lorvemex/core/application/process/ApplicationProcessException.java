/* Stand-in for the absent framework: a failure of a process step, with an optional error code. */
package com.lorvemex.core.application.process;

public class ApplicationProcessException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String errorCode;

	public ApplicationProcessException(String message)
	{
		super(message);
	}

	public ApplicationProcessException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public ApplicationProcessException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public ApplicationProcessException(Throwable cause, String message)
	{
		super(message, cause);
	}

	public ApplicationProcessException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ApplicationProcessException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
