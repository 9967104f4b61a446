/* Stand-in for the absent framework: one (possibly nested) transaction of a session's connection. */
package com.lorvemex.core.database;

public class DataAccessTransaction implements IDataAccessTransaction
{
	private final DBConnection connection;

	DataAccessTransaction(DBConnection connection)
	{
		this.connection = connection;
	}

	public void commit() throws DatabaseException
	{
		connection.commit();
	}

	public void rollback() throws DatabaseException
	{
		connection.rollback();
	}
}
