/* Stand-in for the absent framework: builds a parameterised DELETE. */
package com.lorvemex.core.database.query;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

public class DeleteQuery
{
	protected final IQueryTranslator translator;
	protected final List<ConfiguredFilterClause> filters = new ArrayList<ConfiguredFilterClause>();
	protected String tableName;

	public DeleteQuery(IQueryTranslator translator)
	{
		this.translator = translator;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void addFilter(ConfiguredFilterClause filter)
	{
		filters.add(filter);
	}

	protected String getWhere()
	{
		StringBuilder where = new StringBuilder();
		for (ConfiguredFilterClause filter : filters)
		{
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(filter.getSQL());
		}
		return where.toString();
	}

	public String getSQL()
	{
		return "DELETE FROM " + tableName + getWhere();
	}
}
