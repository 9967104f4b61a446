/* Stand-in for the absent framework: told of a connection's transactions and close. */
package com.lorvemex.core.database;

public interface IConnectionListener
{
	void connectionClose(IConnection connection);

	void transactionBegin(IConnection connection);

	void transactionCommit(IConnection connection);

	void transactionRollback(IConnection connection);
}
