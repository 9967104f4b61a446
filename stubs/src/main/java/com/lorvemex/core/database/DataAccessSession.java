/* Stand-in for the absent framework: a session on the database: one JDBC connection. Closing the
 * session that is current for its thread clears the thread's current session. */
package com.lorvemex.core.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.InMemoryPagedListDAO;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.EntityTable;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

public class DataAccessSession implements IDataAccessSession
{
	private final DBConnection connection;
	private final String openedBy;
	private boolean closed;
	private IDataAccessSession previous;

	public DataAccessSession(Connection connection) throws DatabaseException
	{
		this.connection = new DBConnection(connection);
		StackTraceElement[] stack = new Throwable().getStackTrace();
		this.openedBy = stack.length > 3 ? stack[3].toString() : "unknown";
		EntityTable.ensureTables(this.connection);
	}

	public IDataAccessTransaction beginTransaction() throws DatabaseException
	{
		checkOpen();
		connection.begin();
		return new DataAccessTransaction(connection);
	}

	public IConnection getConnection() throws DatabaseException
	{
		checkOpen();
		return connection;
	}

	public String getOpenedBy()
	{
		return openedBy;
	}

	public void close() throws DatabaseException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		DataAccessContext.sessionClosed(this);
		connection.close();
	}

	public boolean isClosed()
	{
		return closed || connection.isClosed();
	}

	public boolean isStoreAvailable(QName entityQName) throws DatabaseException
	{
		checkOpen();
		IEntityMapping mapping = MappingManager.getInstance().findMapping(entityQName);
		if (mapping != null)
		{
			EntityTable.of(mapping).ensureTable(connection);
			return true;
		}
		String table = MappingManager.toSQLName(entityQName.getLocalPart());
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null))
		{
			return tables.next();
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot read the tables");
		}
	}

	public boolean checkExists(IEntityKey key) throws DatabaseException
	{
		checkOpen();
		IEntityMapping mapping = MappingManager.getInstance().findMapping(key.getKeyedEntityQName());
		return mapping != null && EntityTable.of(mapping).exists(connection, key);
	}

	public IInMemoryPagedListDAO createListDAO()
	{
		return new InMemoryPagedListDAO(this);
	}

	public IQueryTranslator getQueryTranslator()
	{
		try
		{
			return QueryTranslatorFactory.getQueryTranslator(connection.getMetaData());
		}
		catch (DatabaseException e)
		{
			return QueryTranslatorFactory.getQueryTranslator(null);
		}
	}

	private void checkOpen() throws DatabaseException
	{
		if (isClosed())
		{
			throw new DatabaseException("SessionClosed", "The data access session is closed");
		}
	}

	/** The session that was current before this one became current, to be current again when this closes. */
	IDataAccessSession getPrevious()
	{
		return previous;
	}

	void setPrevious(IDataAccessSession previous)
	{
		this.previous = previous;
	}
}
