/* Stand-in for the absent framework: makes data-access sessions on a JDBC data source; shutdown() shuts an
 * HSQLDB file database down, so that its committed work is in its files. */
package com.lorvemex.core.database;

import java.sql.SQLException;

import javax.sql.DataSource;

import com.lorvemex.core.factories.ISessionFactory;

public class DatasourceDataAccessSessionFactory implements ISessionFactory
{
	private final String name;
	private final DataSource dataSource;
	private volatile boolean used;

	public DatasourceDataAccessSessionFactory(String name, DataSource dataSource)
	{
		this.name = name;
		this.dataSource = dataSource;
	}

	public String getName()
	{
		return name;
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	public IDataAccessSession createSession() throws DatabaseException
	{
		used = true;
		try
		{
			return new DataAccessSession(dataSource.getConnection());
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot connect to " + name);
		}
	}

	/** Shuts the HSQLDB file database that sessions were made on down: HSQLDB delays its writes, so without this
	 * the last commits are lost when the program exits. Any other database is left open. */
	public void shutdown() throws DatabaseException
	{
		if (!used)
		{
			return;
		}
		try (java.sql.Connection connection = dataSource.getConnection(); java.sql.Statement statement = connection.createStatement())
		{
			if (connection.getMetaData().getURL().startsWith("jdbc:hsqldb:file:"))
			{
				statement.execute("SHUTDOWN");
			}
			used = false;
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot shut " + name + " down");
		}
	}
}
