/* Stand-in for the absent framework: a row of a list keyed by its entity's key. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;

public class ListElement<K extends IEntityKey> extends SimpleListElement<K> implements IKeyedListElement<K>
{
	private static final long serialVersionUID = 1L;

	/** The description is the value of the list's "description" column, when it has one (as the entity lists do). */
	public ListElement(IDataList<?> list, Object[] values, K key)
	{
		this(list, values, key, "description");
	}

	/** The description is the value of the named column, when one is named. */
	public ListElement(IDataList<?> list, Object[] values, K key, String descriptionColumn)
	{
		super(list, values, key, null);
		Object text = descriptionColumn == null ? null : data.get(descriptionColumn);
		description = text == null ? null : text.toString();
	}

	@Override
	public K getKey()
	{
		return key;
	}
}
