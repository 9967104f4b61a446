/* Stand-in for the absent framework: a view of one page of a whole list; moving the offset moves the page. */
package com.lorvemex.core.database.list;

import java.util.AbstractList;
import java.util.List;

public class PagedListWrapper<E> extends AbstractList<E> implements IPagedList<E>
{
	private final List<E> list;
	private int rowsPerPage;
	private int currentRowOffset;

	public PagedListWrapper(List<E> list, int rowsPerPage)
	{
		this.list = list;
		this.rowsPerPage = rowsPerPage;
	}

	@Override
	public E get(int index)
	{
		if (index < 0 || index >= size())
		{
			throw new IndexOutOfBoundsException("Index " + index + " outside page of " + size());
		}
		return list.get(currentRowOffset + index);
	}

	@Override
	public int size()
	{
		int left = list.size() - currentRowOffset;
		return Math.max(0, rowsPerPage > 0 ? Math.min(rowsPerPage, left) : left);
	}

	public int getCurrentRowOffset()
	{
		return currentRowOffset;
	}

	public void setCurrentRowOffset(int rowOffset)
	{
		currentRowOffset = Math.max(0, rowOffset);
	}

	public int getRowsPerPage()
	{
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage)
	{
		this.rowsPerPage = rowsPerPage;
	}

	public int getTotalRows()
	{
		return list.size();
	}

	public void setTotalRows(int totalRows)
	{
		throw new UnsupportedOperationException("The whole list gives the total rows");
	}

	public String[] getColumnNames()
	{
		return list instanceof IDataList ? ((IDataList<?>) list).getPropertyNames() : new String[0];
	}

	public String[] getPropertyNames()
	{
		return getColumnNames();
	}
}
