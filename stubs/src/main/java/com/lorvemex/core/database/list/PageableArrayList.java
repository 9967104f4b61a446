/* Stand-in for the absent framework: a list that carries its page position. */
package com.lorvemex.core.database.list;

import java.util.ArrayList;

public class PageableArrayList<E> extends ArrayList<E> implements IPageableList<E>
{
	private static final long serialVersionUID = 1L;

	private int currentRowOffset;
	private int rowsPerPage;
	private int totalRows = -1;

	public PageableArrayList()
	{
	}

	public int getCurrentRowOffset()
	{
		return currentRowOffset;
	}

	public void setCurrentRowOffset(int rowOffset)
	{
		currentRowOffset = rowOffset;
	}

	public int getRowsPerPage()
	{
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage)
	{
		this.rowsPerPage = rowsPerPage;
	}

	/** The rows of the whole list; the list's size until set. */
	public int getTotalRows()
	{
		return totalRows < 0 ? size() : totalRows;
	}

	public void setTotalRows(int totalRows)
	{
		this.totalRows = totalRows;
	}
}
