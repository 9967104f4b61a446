/* Stand-in for the absent framework: a failure of a queue or of resolving a process connection. */
package com.lorvemex.core.queues;

public class QueueException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public QueueException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public QueueException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
