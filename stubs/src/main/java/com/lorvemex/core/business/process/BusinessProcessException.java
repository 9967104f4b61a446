/* Stand-in for the absent framework: a failure of the business-process engine, with its error code. */
package com.lorvemex.core.business.process;

public class BusinessProcessException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public BusinessProcessException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public BusinessProcessException(String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = null;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
