/* Stand-in for the absent framework: a failure to make a document from a template. */
package com.lorvemex.coreUI.print;

public class DocumentFormatException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DocumentFormatException(String message)
	{
		super(message);
	}

	public DocumentFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
