/* Stand-in for the absent framework: a keyed list element built by setters. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;

public class SimpleKeyedListElement<K extends IEntityKey, D> extends SimpleListElement<K> implements IKeyedListElement<K>
{
	private static final long serialVersionUID = 1L;

	public SimpleKeyedListElement()
	{
	}

	@Override
	public K getKey()
	{
		return key;
	}
}
