/* Stand-in for the absent framework: a list that knows which page of a longer list it shows. */
package com.lorvemex.core.database.list;

import java.util.List;

public interface IPageableList<E> extends List<E>
{
	int getCurrentRowOffset();

	void setCurrentRowOffset(int rowOffset);

	int getRowsPerPage();

	void setRowsPerPage(int rowsPerPage);

	int getTotalRows();

	void setTotalRows(int totalRows);
}
