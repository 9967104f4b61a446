/* Stand-in for the absent framework: a keyed list element built by setters. */
package com.lorvemex.core.database.list;

public class SimpleKeyedListElement<K, D> extends SimpleListElement<K> implements IKeyedListElement<K>
{
	private static final long serialVersionUID = 1L;

	public SimpleKeyedListElement()
	{
	}
}
