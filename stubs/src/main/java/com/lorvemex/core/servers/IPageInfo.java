/* Stand-in for the absent framework: which page of a list to read. */
package com.lorvemex.core.servers;

import java.io.Serializable;

public interface IPageInfo extends Serializable
{
	int getRowOffset();

	void setRowOffset(int rowOffset);

	int getRowCount();

	void setRowCount(int rowCount);

	/** The most rows that a count of the whole list goes to (0: no limit). */
	int getTotalRowCountLimit();

	void setTotalRowCountLimit(int limit);
}
