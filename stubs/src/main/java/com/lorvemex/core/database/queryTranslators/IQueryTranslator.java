/* Stand-in for the absent framework: the database dialect: its type and how values are bound. */
package com.lorvemex.core.database.queryTranslators;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.lorvemex.core.database.dataTypes.DataType;

public interface IQueryTranslator
{
	String getDatabaseType();

	void bindVariable(PreparedStatement statement, int index, Object value, DataType dataType) throws SQLException;
}
