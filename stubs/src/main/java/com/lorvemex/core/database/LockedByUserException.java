/* Stand-in for the absent framework: a record that another user holds a persistent lock on. Unchecked:
 * servers of any kind may refuse a load this way. */
package com.lorvemex.core.database;

public class LockedByUserException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final String userId;

	public LockedByUserException(String userId, String message)
	{
		super(message);
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}
}
