/* Stand-in for the absent framework: a transaction of a data-access session. */
package com.lorvemex.core.database;

public interface IDataAccessTransaction
{
	void commit() throws DatabaseException;

	void rollback() throws DatabaseException;
}
