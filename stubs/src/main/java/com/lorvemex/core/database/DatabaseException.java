/* Stand-in for the absent framework: a failure of the database or of an entity server. */
package com.lorvemex.core.database;

import com.lorvemex.core.utilities.XMLException;

public class DatabaseException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public DatabaseException(String errorCode, String message)
	{
		super(errorCode, message);
	}

	public DatabaseException(String errorCode, String message, Throwable cause)
	{
		super(cause, errorCode, message);
	}

	/** With a detail text appended to the message. */
	public DatabaseException(String errorCode, String message, String detail)
	{
		super(errorCode, detail == null ? message : message + " " + detail);
	}
}
