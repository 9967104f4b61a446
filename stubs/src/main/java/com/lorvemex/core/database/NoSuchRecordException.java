/* Stand-in for the absent framework: no record has the key asked for. */
package com.lorvemex.core.database;

public class NoSuchRecordException extends DatabaseException
{
	private static final long serialVersionUID = 1L;

	public NoSuchRecordException(String message)
	{
		super("NO_SUCH_RECORD", message);
	}
}
