/* Stand-in for the absent framework: which page of a list to read. */
package com.lorvemex.core.servers;

public class PageInfo implements IPageInfo
{
	private static final long serialVersionUID = 1L;

	private int rowOffset;
	private int rowCount;
	private int totalRowCountLimit;

	public PageInfo()
	{
	}

	public PageInfo(int rowOffset, int rowCount)
	{
		this.rowOffset = rowOffset;
		this.rowCount = rowCount;
	}

	public int getRowOffset()
	{
		return rowOffset;
	}

	public void setRowOffset(int rowOffset)
	{
		this.rowOffset = rowOffset;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public int getTotalRowCountLimit()
	{
		return totalRowCountLimit;
	}

	public void setTotalRowCountLimit(int limit)
	{
		totalRowCountLimit = limit;
	}
}
