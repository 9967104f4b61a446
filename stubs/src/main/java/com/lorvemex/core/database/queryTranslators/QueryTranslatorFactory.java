/* Stand-in for the absent framework: tells the database type from its meta data and gives its
 * translator. */
package com.lorvemex.core.database.queryTranslators;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.dataTypes.DataType;

public final class QueryTranslatorFactory
{
	private QueryTranslatorFactory()
	{
	}

	/** One of MSSQL, MSSQL2005, MSSQL2008, MSSQL2012, ORACLE, MYSQL, MYSQL5.6+, MYSQL8+, DB2, DB2_AS400,
	 * DERBY, HSQLDB or UNKNOWN. */
	public static String getDatabaseType(DatabaseMetaData metaData) throws DatabaseException
	{
		try
		{
			String product = metaData.getDatabaseProductName().toUpperCase();
			int major = metaData.getDatabaseMajorVersion();
			int minor = metaData.getDatabaseMinorVersion();
			if (product.contains("HSQL"))
			{
				return "HSQLDB";
			}
			if (product.contains("DERBY"))
			{
				return "DERBY";
			}
			if (product.contains("MICROSOFT") || product.contains("SQL SERVER"))
			{
				return major >= 11 ? "MSSQL2012" : major == 10 ? "MSSQL2008" : major == 9 ? "MSSQL2005" : "MSSQL";
			}
			if (product.contains("ORACLE"))
			{
				return "ORACLE";
			}
			if (product.contains("MYSQL"))
			{
				return major >= 8 ? "MYSQL8+" : major == 5 && minor >= 6 ? "MYSQL5.6+" : "MYSQL";
			}
			if (product.contains("DB2"))
			{
				return product.contains("AS") && product.contains("400") ? "DB2_AS400" : "DB2";
			}
			return "UNKNOWN";
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot read the database type");
		}
	}

	public static IQueryTranslator getQueryTranslator(DatabaseMetaData metaData)
	{
		String type;
		try
		{
			type = metaData == null ? "UNKNOWN" : getDatabaseType(metaData);
		}
		catch (DatabaseException e)
		{
			type = "UNKNOWN";
		}
		return new Translator(type);
	}

	private static final class Translator implements IQueryTranslator
	{
		private final String type;

		Translator(String type)
		{
			this.type = type;
		}

		public String getDatabaseType()
		{
			return type;
		}

		public void bindVariable(PreparedStatement statement, int index, Object value, DataType dataType) throws SQLException
		{
			if (value == null)
			{
				statement.setNull(index, toSQLType(dataType));
				return;
			}
			switch (dataType == null ? DataType.STRING : dataType)
			{
			case INTEGER:
				statement.setInt(index, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
				break;
			case LONG:
				statement.setLong(index, value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
				break;
			case DOUBLE:
				statement.setDouble(index, value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString()));
				break;
			case DECIMAL:
				statement.setBigDecimal(index, value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString()));
				break;
			case BOOLEAN:
				statement.setBoolean(index, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
				break;
			case DATE:
			case TIMESTAMP:
				statement.setTimestamp(index, value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime())
					: Timestamp.valueOf(value.toString()));
				break;
			default:
				statement.setString(index, value.toString());
			}
		}

		private static int toSQLType(DataType dataType)
		{
			switch (dataType == null ? DataType.STRING : dataType)
			{
			case INTEGER:
				return Types.INTEGER;
			case LONG:
				return Types.BIGINT;
			case DOUBLE:
				return Types.DOUBLE;
			case DECIMAL:
				return Types.DECIMAL;
			case BOOLEAN:
				return Types.BOOLEAN;
			case DATE:
			case TIMESTAMP:
				return Types.TIMESTAMP;
			default:
				return Types.VARCHAR;
			}
		}
	}
}
