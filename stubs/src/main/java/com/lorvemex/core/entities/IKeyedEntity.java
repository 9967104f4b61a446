/* Stand-in for the absent framework: an entity with a key. */
package com.lorvemex.core.entities;

public interface IKeyedEntity<K extends IEntityKey> extends IEntity
{
	K getKey();

	void setKeyProperties(K key);

	String getId();

	void setId(String id);
}
