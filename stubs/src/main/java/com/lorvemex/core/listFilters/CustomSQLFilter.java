/* Stand-in for the absent framework: a filter given as an SQL condition with ? placeholders for its values. */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;

public class CustomSQLFilter extends ListFilter
{
	private static final long serialVersionUID = 1L;

	private String customSQL;
	private DataType[] columnTypes;

	public CustomSQLFilter()
	{
	}

	public CustomSQLFilter(String id, String sql)
	{
		super(id);
		customSQL = sql;
	}

	@Override
	public String getCustomSQL()
	{
		return customSQL;
	}

	public void setCustomSQL(String customSQL)
	{
		this.customSQL = customSQL;
	}

	/** The type of each value, in placeholder order. */
	public DataType[] getColumnTypes()
	{
		return columnTypes;
	}

	public void setColumnTypes(DataType[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	@Override
	public boolean isCustomFilter()
	{
		return true;
	}
}
