/* Stand-in for the absent framework: a failure on a communications link, with its error code. */
package com.lorvemex.core.communications;

public class DataLinkException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public DataLinkException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public DataLinkException(String errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
