/* Stand-in for the absent framework: a cursor list whose rows were all read when it was made. */
package com.lorvemex.core.database.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CursorDataList<E> extends ArrayList<E> implements ICursorDataList<E>
{
	private static final long serialVersionUID = 1L;

	private boolean closed;

	public CursorDataList(Collection<? extends E> rows)
	{
		super(rows);
	}

	public boolean isClosed()
	{
		return closed;
	}

	public void close()
	{
		closed = true;
	}

	@Override
	public Iterator<E> iterator()
	{
		return super.iterator();
	}
}
