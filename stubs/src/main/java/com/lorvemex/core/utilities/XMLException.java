/* Stand-in for the absent framework: a failure with an error code, as carried in service faults. */
package com.lorvemex.core.utilities;

public class XMLException extends Exception implements IException
{
	private static final long serialVersionUID = 1L;
	private String errorCode;

	public XMLException()
	{
	}

	public XMLException(String errorCode)
	{
		super(errorCode);
		this.errorCode = errorCode;
	}

	public XMLException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public XMLException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public XMLException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public XMLException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}
}
