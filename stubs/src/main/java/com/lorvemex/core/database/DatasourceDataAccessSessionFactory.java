/* Stand-in for the absent framework: makes data-access sessions on a JDBC data source. */
package com.lorvemex.core.database;

import java.sql.SQLException;

import javax.sql.DataSource;

import com.lorvemex.core.factories.ISessionFactory;

public class DatasourceDataAccessSessionFactory implements ISessionFactory
{
	private final String name;
	private final DataSource dataSource;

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
		try
		{
			return new DataAccessSession(dataSource.getConnection());
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot connect to " + name);
		}
	}
}
