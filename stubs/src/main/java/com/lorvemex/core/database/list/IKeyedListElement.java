/* Stand-in for the absent framework: a list element keyed by an entity key. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;

public interface IKeyedListElement<K extends IEntityKey> extends ISimpleListElement<K>
{
	K getKey();

	/** Whether the user has selected the element in a list. */
	boolean getSelected();

	void setSelected(boolean selected);
}
