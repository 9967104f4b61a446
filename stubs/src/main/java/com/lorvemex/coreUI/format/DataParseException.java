/* Stand-in for the absent framework: a text that a data parser cannot read. */
package com.lorvemex.coreUI.format;

public class DataParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataParseException(String message)
	{
		super(message);
	}
}
