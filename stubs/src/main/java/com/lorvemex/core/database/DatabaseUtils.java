/* Stand-in for the absent framework: quiet commit, rollback and close, and SQL failures as
 * DatabaseExceptions (lock time-outs as DatabaseLockException). */
package com.lorvemex.core.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;
import java.sql.Statement;

import com.lorvemex.core.utilities.Logger;

public final class DatabaseUtils
{
	private static final Logger logger = Logger.getLogger(DatabaseUtils.class);

	private DatabaseUtils()
	{
	}

	public static void safeCommit(IDataAccessTransaction transaction)
	{
		try
		{
			if (transaction != null)
			{
				transaction.commit();
			}
		}
		catch (DatabaseException e)
		{
			logger.log(1000, "Failed to commit transaction", e);
		}
	}

	public static void safeRollback(IDataAccessTransaction transaction)
	{
		try
		{
			if (transaction != null)
			{
				transaction.rollback();
			}
		}
		catch (DatabaseException e)
		{
			logger.log(1000, "Failed to roll back transaction", e);
		}
	}

	public static void safeClose(IDataAccessSession session)
	{
		try
		{
			if (session != null)
			{
				session.close();
			}
		}
		catch (DatabaseException e)
		{
			logger.log(1000, "Failed to close session", e);
		}
	}

	public static void safeCloseStatement(Statement statement)
	{
		try
		{
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			logger.log(1000, "Failed to close statement", e);
		}
	}

	public static DatabaseException toDatabaseException(SQLException e, String message)
	{
		String state = e.getSQLState() == null ? "" : e.getSQLState();
		if (e instanceof SQLTimeoutException || e instanceof SQLTransactionRollbackException
			|| state.startsWith("40") || state.equals("HYT00"))
		{
			return new DatabaseLockException(message + ": " + e.getMessage(), e);
		}
		if (e instanceof SQLIntegrityConstraintViolationException || state.startsWith("23"))
		{
			return new DatabaseException("DuplicateKey", message + ": " + e.getMessage(), e);
		}
		return new DatabaseException("SQLException", message + ": " + e.getMessage(), e);
	}

	/** JDBC work that runs in one transaction. */
	public interface JdbcWork<T>
	{
		T run(Connection connection) throws SQLException, DatabaseException;
	}

	/**
	 * Runs the work in one transaction of the current session, or of a session opened for it and closed after,
	 * once the statement that creates its table when absent has run.
	 */
	public static <T> T inTransaction(String createTable, String failure, JdbcWork<T> work) throws DatabaseException
	{
		IDataAccessSession current = DataAccessContext.getCurrentSession();
		IDataAccessSession session = current != null ? current : DataAccessContext.openSession();
		IDataAccessTransaction transaction = null;
		try
		{
			transaction = session.beginTransaction();
			Connection connection = ((IDBConnection) session.getConnection()).getJDBCConnection();
			try (Statement s = connection.createStatement())
			{
				s.execute(createTable);
			}
			T result = work.run(connection);
			transaction.commit();
			transaction = null;
			return result;
		}
		catch (SQLException e)
		{
			throw toDatabaseException(e, failure);
		}
		finally
		{
			if (transaction != null)
			{
				safeRollback(transaction);
			}
			if (current == null)
			{
				safeClose(session);
			}
		}
	}

	/** Work on a connection of the current session. */
	public interface ConnectionWork<T>
	{
		T run(IDBConnection connection) throws SQLException, DatabaseException;
	}

	/**
	 * Runs the work in the thread's current session (or a session of its own, closed after) and in the
	 * transaction in progress (or one of its own, committed when the work succeeds, else rolled back).
	 */
	public static <T> T inCurrentTransaction(String failure, ConnectionWork<T> work) throws DatabaseException
	{
		IDataAccessSession current = DataAccessContext.getCurrentSession();
		IDataAccessSession session = current != null ? current : DataAccessContext.getCrossTxSession();
		IDataAccessTransaction transaction = null;
		try
		{
			IDBConnection connection = (IDBConnection) session.getConnection();
			transaction = connection.getInTransaction() ? null : session.beginTransaction();
			T result = work.run(connection);
			if (transaction != null)
			{
				transaction.commit();
				transaction = null;
			}
			return result;
		}
		catch (SQLException e)
		{
			throw toDatabaseException(e, failure);
		}
		finally
		{
			safeRollback(transaction);
			if (current == null)
			{
				session.close();
			}
		}
	}
}
