/* Stand-in for the absent framework: an exception that carries an error code. */
package com.lorvemex.core.utilities;

public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String errorCode;

	public XMLException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public XMLException(Throwable cause)
	{
		super(cause);
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
