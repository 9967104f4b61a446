/* Stand-in for the absent framework: a list whose rows share named columns. */
package com.lorvemex.core.database.list;

import java.util.List;

public interface IDataList<T> extends List<T>
{
	String[] getPropertyNames();
}
