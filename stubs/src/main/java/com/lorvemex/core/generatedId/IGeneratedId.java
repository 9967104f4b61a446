/* Stand-in for the absent framework: a named sequence of generated ids and the last id it gave. */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IGeneratedId extends IKeyedEntity<GeneratedIdKey>
{
	Long getLastGeneratedId();
}
