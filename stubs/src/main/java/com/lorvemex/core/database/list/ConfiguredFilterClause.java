/* Stand-in for the absent framework: a WHERE clause on one column, with one bind parameter per value. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

public class ConfiguredFilterClause
{
	private final String columnName;
	private final ComparisonOperators operator;
	private final DataType dataType;
	private Object[] values = new Object[0];

	public ConfiguredFilterClause(String columnName, ComparisonOperators operator, DataType dataType)
	{
		this.columnName = columnName;
		this.operator = operator == null ? ComparisonOperators.EQUALS : operator;
		this.dataType = dataType;
	}

	public void setValues(Object[] values)
	{
		this.values = values == null ? new Object[0] : values;
	}

	public Object[] getValues()
	{
		return values;
	}

	public DataType getDataType()
	{
		return dataType;
	}

	/** The clause, with a '?' for each value. */
	public String getSQL()
	{
		switch (operator)
		{
		case IN:
		case NOT_IN:
			StringBuilder sql = new StringBuilder(columnName).append(operator == ComparisonOperators.IN ? " IN (" : " NOT IN (");
			for (int i = 0; i < values.length; i++)
			{
				sql.append(i == 0 ? "?" : ", ?");
			}
			return sql.append(')').toString();
		case NOT_EQUALS:
			return columnName + " <> ?";
		case GREATER_THAN:
			return columnName + " > ?";
		case GREATER_THAN_OR_EQUALS:
			return columnName + " >= ?";
		case LESS_THAN:
			return columnName + " < ?";
		case LESS_THAN_OR_EQUALS:
			return columnName + " <= ?";
		case CONTAINS:
		case STARTS_WITH:
		case ENDS_WITH:
			return columnName + " LIKE ?";
		default:
			return columnName + " = ?";
		}
	}
}
