/* Stand-in for the absent framework: a failure of one of the application's managers. */
package com.lorvemex.core.managers;

public class ManagerException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public ManagerException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
