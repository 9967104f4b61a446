/* Stand-in for the absent framework: a JDBC connection (autocommit off) whose transactions nest. The
 * outermost begin starts a database transaction; an inner begin sets a savepoint. An inner rollback
 * goes back to its savepoint and is remembered (getRollbackCalled); the outermost commit or rollback
 * ends the database transaction. */
package com.lorvemex.core.database;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBConnection implements IDBConnection
{
	private static final ScheduledExecutorService CANCELLER = Executors.newSingleThreadScheduledExecutor(task ->
	{
		Thread thread = new Thread(task, "lock time-out");
		thread.setDaemon(true);
		return thread;
	});

	private final Connection connection;
	private final Deque<Savepoint> savepoints = new ArrayDeque<Savepoint>();
	private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<IConnectionListener>();
	private int depth;
	private boolean rollbackCalled;

	public DBConnection(Connection connection) throws DatabaseException
	{
		this.connection = connection;
		try
		{
			connection.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot set up the connection");
		}
	}

	public Connection getJDBCConnection()
	{
		return connection;
	}

	public void addConnectionListener(IConnectionListener listener)
	{
		listeners.add(listener);
	}

	public void removeConnectionListener(IConnectionListener listener)
	{
		listeners.remove(listener);
	}

	public int getTransactionDepth()
	{
		return depth;
	}

	public boolean getRollbackCalled()
	{
		return rollbackCalled;
	}

	public boolean getInTransaction()
	{
		return depth > 0;
	}

	void begin() throws DatabaseException
	{
		try
		{
			if (depth == 0)
			{
				rollbackCalled = false;
			}
			else
			{
				savepoints.push(connection.setSavepoint("NESTED_" + depth));
			}
			depth++;
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot begin a transaction");
		}
		for (IConnectionListener listener : listeners)
		{
			listener.transactionBegin(this);
		}
	}

	void commit() throws DatabaseException
	{
		checkInTransaction();
		try
		{
			if (depth == 1)
			{
				connection.commit();
			}
			else
			{
				connection.releaseSavepoint(savepoints.pop());
			}
			depth--;
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot commit the transaction");
		}
		for (IConnectionListener listener : listeners)
		{
			listener.transactionCommit(this);
		}
	}

	void rollback() throws DatabaseException
	{
		checkInTransaction();
		rollbackCalled = true;
		try
		{
			if (depth == 1)
			{
				connection.rollback();
			}
			else
			{
				connection.rollback(savepoints.pop());
			}
			depth--;
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot roll back the transaction");
		}
		for (IConnectionListener listener : listeners)
		{
			listener.transactionRollback(this);
		}
	}

	public void rollbackTransaction() throws DatabaseException
	{
		if (depth == 0)
		{
			return;
		}
		rollbackCalled = true;
		try
		{
			connection.rollback();
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot roll back the transaction");
		}
		finally
		{
			savepoints.clear();
			depth = 0;
		}
		for (IConnectionListener listener : listeners)
		{
			listener.transactionRollback(this);
		}
	}

	private void checkInTransaction() throws DatabaseException
	{
		if (depth == 0)
		{
			throw new DatabaseException("NoTransaction", "No transaction is in progress");
		}
	}

	public DatabaseMetaData getMetaData() throws DatabaseException
	{
		try
		{
			return connection.getMetaData();
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot read the database meta data");
		}
	}

	public PreparedStatement prepareStatement(String sql, boolean scrollable) throws DatabaseException
	{
		try
		{
			PreparedStatement statement = scrollable
				? connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				: connection.prepareStatement(sql);
			int seconds = DataAccessContext.getLockTimeoutSeconds();
			// HSQLDB heeds no query time-out while it waits for a row lock: a timer cancels the running
			// statement after the lock time-out, and the statement fails with SQLState 40502
			return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) ->
			{
				Future<?> cancel = seconds > 0 && method.getName().startsWith("execute") ? CANCELLER.schedule(() ->
				{
					statement.cancel();
					return null;
				}, seconds, TimeUnit.SECONDS) : null;
				try
				{
					return method.invoke(statement, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
				finally
				{
					if (cancel != null)
					{
						cancel.cancel(false);
					}
				}
			});
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot prepare " + sql);
		}
	}

	boolean isClosed()
	{
		try
		{
			return connection.isClosed();
		}
		catch (SQLException e)
		{
			return true;
		}
	}

	/** Rolls back what is still open and closes the connection. */
	void close() throws DatabaseException
	{
		try
		{
			if (!connection.isClosed())
			{
				connection.rollback();
				connection.close();
			}
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot close the connection");
		}
		finally
		{
			savepoints.clear();
			depth = 0;
		}
		for (IConnectionListener listener : listeners)
		{
			listener.connectionClose(this);
		}
	}

	/** Sets the savepoints of the open nested transactions again after the database ended the transaction
	 * by itself (as it does for DDL); what was done before stays committed. */
	public void renewSavepoints() throws DatabaseException
	{
		try
		{
			int count = savepoints.size();
			savepoints.clear();
			for (int level = 1; level <= count; level++)
			{
				savepoints.push(connection.setSavepoint("NESTED_" + level));
			}
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot renew the savepoints");
		}
	}
}
