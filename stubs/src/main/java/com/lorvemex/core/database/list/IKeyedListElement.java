/* Stand-in for the absent framework: a list element keyed by an entity key. */
package com.lorvemex.core.database.list;

public interface IKeyedListElement<K> extends ISimpleListElement<K>
{
}
