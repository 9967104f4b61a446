/* Stand-in for the absent framework: an unchecked failure of a service call. */
package com.lorvemex.core.services;

public class ServiceException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public ServiceException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceException(String errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
