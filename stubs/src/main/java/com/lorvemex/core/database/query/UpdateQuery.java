/* Stand-in for the absent framework: builds a parameterised UPDATE: the SET parameters come before
 * the WHERE ones. */
package com.lorvemex.core.database.query;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.LockType;

public class UpdateQuery extends DeleteQuery
{
	private final List<String> columns = new ArrayList<String>();
	private final LockType lockType;

	public UpdateQuery(IQueryTranslator translator, LockType lockType)
	{
		super(translator);
		this.lockType = lockType;
	}

	public LockType getLockType()
	{
		return lockType;
	}

	public void addColumn(String columnName)
	{
		columns.add(columnName);
	}

	@Override
	public String getSQL()
	{
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
		for (int i = 0; i < columns.size(); i++)
		{
			sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
		}
		return sql.append(getWhere()).toString();
	}
}
