/* Stand-in for the absent framework: one page of a longer list, with named columns. */
package com.lorvemex.core.database.list;

public class PagedArrayList<E> extends PageableArrayList<E> implements IPagedList<E>
{
	private static final long serialVersionUID = 1L;

	private final String[] columnNames;

	public PagedArrayList(String[] columnNames)
	{
		this.columnNames = columnNames;
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}

	public String[] getPropertyNames()
	{
		return columnNames;
	}
}
