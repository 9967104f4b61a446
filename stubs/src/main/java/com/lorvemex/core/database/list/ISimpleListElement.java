/* Stand-in for the absent framework: an element of a list, a key with a description and its row data. */
package com.lorvemex.core.database.list;

import java.io.Serializable;
import java.util.Map;

public interface ISimpleListElement<K> extends Serializable
{
	K getKey();

	String getDescription();

	/** The row's values by column name, in column order. */
	Map<String, Object> getData();

	int getIndentationLevel();
}
