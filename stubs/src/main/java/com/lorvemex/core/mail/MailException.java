/* Stand-in for the absent framework: a mail that could not be sent. */
package com.lorvemex.core.mail;

public class MailException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MailException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
