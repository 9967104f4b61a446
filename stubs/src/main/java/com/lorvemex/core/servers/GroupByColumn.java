/* Stand-in for the absent framework: a column (property) a list is grouped by. */
package com.lorvemex.core.servers;

public class GroupByColumn implements IGroupByColumn
{
	private static final long serialVersionUID = 1L;

	private String columnName;

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
}
