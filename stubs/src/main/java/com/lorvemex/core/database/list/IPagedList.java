/* Stand-in for the absent framework: one page of a longer list, with named columns. */
package com.lorvemex.core.database.list;

public interface IPagedList<E> extends IPageableList<E>, IDataList<E>
{
	String[] getColumnNames();
}
