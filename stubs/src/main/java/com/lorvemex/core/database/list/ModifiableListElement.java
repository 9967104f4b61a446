/* Stand-in for the absent framework: a copy of a keyed list element whose description may change. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;

public class ModifiableListElement<K extends IEntityKey> extends SimpleListElement<K> implements IKeyedListElement<K>
{
	private static final long serialVersionUID = 1L;

	public ModifiableListElement(IKeyedListElement<K> element)
	{
		super(element.getKey(), element.getDescription());
		if (element.getData() != null)
		{
			data.putAll(element.getData());
		}
		indentationLevel = element.getIndentationLevel();
	}

	@Override
	public K getKey()
	{
		return key;
	}
}
