/* Stand-in for the absent framework: a session on the application's database. */
package com.lorvemex.core.database;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;

public interface IDataAccessSession extends AutoCloseable
{
	/** Begins a transaction, nested in the current one if there is one. */
	IDataAccessTransaction beginTransaction() throws DatabaseException;

	IConnection getConnection() throws DatabaseException;

	void close() throws DatabaseException;

	boolean isClosed();

	/** Whether the store (table) of the entity can be used. */
	boolean isStoreAvailable(QName entityQName) throws DatabaseException;

	boolean checkExists(IEntityKey key) throws DatabaseException;

	IInMemoryPagedListDAO createListDAO();

	IQueryTranslator getQueryTranslator();
}
