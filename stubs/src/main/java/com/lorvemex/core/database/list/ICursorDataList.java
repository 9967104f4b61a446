/* Stand-in for the absent framework: a list read row by row from an open cursor. */
package com.lorvemex.core.database.list;

import java.util.Iterator;

public interface ICursorDataList<E> extends Iterable<E>
{
	boolean isClosed();

	void close() throws com.lorvemex.core.database.DatabaseException;

	Iterator<E> iterator();
}
