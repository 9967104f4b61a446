/* Stand-in for the absent framework: a list of entities or of their parts. */
package com.lorvemex.core.entities;

import java.util.ArrayList;
import java.util.Collection;

public class EntityList<T> extends ArrayList<T> implements IEntityList<T>
{
	private static final long serialVersionUID = 1L;

	public EntityList(Collection<? extends T> items)
	{
		super(items);
	}
}
