/* Stand-in for the absent framework: the connection of a data-access session. */
package com.lorvemex.core.database;

public interface IConnection
{
	void addConnectionListener(IConnectionListener listener);

	void removeConnectionListener(IConnectionListener listener);

	/** Rolls back the whole transaction, however deeply nested. */
	void rollbackTransaction() throws DatabaseException;

	boolean getInTransaction();
}
