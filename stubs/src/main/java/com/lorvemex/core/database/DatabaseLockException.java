/* Stand-in for the absent framework: a record or table held by another transaction. */
package com.lorvemex.core.database;

public class DatabaseLockException extends DatabaseException
{
	private static final long serialVersionUID = 1L;

	public DatabaseLockException(String message, Throwable cause)
	{
		super("RECORD_LOCKED", message, cause);
	}
}
