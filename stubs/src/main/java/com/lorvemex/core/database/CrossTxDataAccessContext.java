/* Stand-in for the absent framework: sessions that cross the current transaction. It shares the
 * thread's current session with DataAccessContext. */
package com.lorvemex.core.database;

import com.lorvemex.core.utilities.Logger;

public final class CrossTxDataAccessContext
{
	private static final Logger logger = Logger.getLogger(CrossTxDataAccessContext.class);

	private CrossTxDataAccessContext()
	{
	}

	public static IDataAccessSession getCurrentSession() throws DatabaseException
	{
		return DataAccessContext.getCurrentSession();
	}

	/** Makes the session current and returns the one that was. */
	public static IDataAccessSession setCurrentSession(IDataAccessSession session) throws DatabaseException
	{
		return DataAccessContext.setCurrentSession(session);
	}

	/** A new session with its own connection, or null when the database cannot be reached. */
	public static IDataAccessSession createDataAccessSession()
	{
		try
		{
			return DataAccessContext.createDataAccessSession();
		}
		catch (DatabaseException e)
		{
			logger.log(1000, "Failed to create a data access session", e);
			return null;
		}
	}
}
