/* Stand-in for the absent framework: a failure of the view. */
package com.lorvemex.coreUI.views;

public class ViewException extends RuntimeException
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
