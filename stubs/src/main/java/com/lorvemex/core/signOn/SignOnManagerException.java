/* Stand-in for the absent framework: a failure of a sign-on manager. */
package com.lorvemex.core.signOn;

public class SignOnManagerException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public SignOnManagerException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public SignOnManagerException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
