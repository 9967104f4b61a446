/* Stand-in for the absent framework: a column (property) a list is grouped by. */
package com.lorvemex.core.servers;

import java.io.Serializable;

public interface IGroupByColumn extends Serializable
{
	String getColumnName();

	void setColumnName(String columnName);
}
