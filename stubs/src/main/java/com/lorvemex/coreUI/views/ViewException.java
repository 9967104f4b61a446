/* Stand-in for the absent framework: a failure of a view. */
package com.lorvemex.coreUI.views;

public class ViewException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ViewException(String message)
	{
		super(message);
	}

	public ViewException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
