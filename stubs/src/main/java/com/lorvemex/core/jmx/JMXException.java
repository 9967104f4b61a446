/* Stand-in for the absent framework: a failure talking to a JMX agent. */
package com.lorvemex.core.jmx;

public class JMXException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String errorCode;

	public JMXException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public JMXException(Throwable cause, String errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
