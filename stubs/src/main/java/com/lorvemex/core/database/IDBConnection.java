/* Stand-in for the absent framework: a JDBC connection with nested transactions. */
package com.lorvemex.core.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;

public interface IDBConnection extends IConnection
{
	int getTransactionDepth();

	/** Whether a rollback happened in the current (outermost) transaction. */
	boolean getRollbackCalled();

	DatabaseMetaData getMetaData() throws DatabaseException;

	PreparedStatement prepareStatement(String sql, boolean scrollable) throws DatabaseException;

	Connection getJDBCConnection();
}
