/* Stand-in for the absent framework: a data source that opens JDBC connections through DriverManager. */
package com.lorvemex.core.jndi;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class SimpleDataSource implements DataSource
{
	private final String driverClassName;
	private final String url;
	private final String username;
	private final String password;
	private PrintWriter logWriter;
	private int loginTimeout;

	public SimpleDataSource(String driverClassName, String url, String username, String password)
	{
		this.driverClassName = driverClassName;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public Connection getConnection() throws SQLException
	{
		return getConnection(username, password);
	}

	public Connection getConnection(String user, String pass) throws SQLException
	{
		try
		{
			Class.forName(driverClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("No JDBC driver " + driverClassName, e);
		}
		return DriverManager.getConnection(url, user, pass);
	}

	public String getUrl()
	{
		return url;
	}

	public PrintWriter getLogWriter()
	{
		return logWriter;
	}

	public void setLogWriter(PrintWriter out)
	{
		logWriter = out;
	}

	public void setLoginTimeout(int seconds)
	{
		// The timeout is only stored here: getConnection never applies it, whereas DataSource
		// defines it as the longest wait while connecting to the database.
		loginTimeout = seconds;
	}

	public int getLoginTimeout()
	{
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> type) throws SQLException
	{
		if (type.isInstance(this))
		{
			return type.cast(this);
		}
		throw new SQLException("Not a wrapper of " + type);
	}

	public boolean isWrapperFor(Class<?> type)
	{
		return type.isInstance(this);
	}
}
