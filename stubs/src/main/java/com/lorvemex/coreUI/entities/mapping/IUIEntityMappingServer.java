/* Stand-in for the absent framework: the store of UI entity mappings. */
package com.lorvemex.coreUI.entities.mapping;

import com.lorvemex.core.servers.LockType;

public interface IUIEntityMappingServer
{
	IUIEntityMapping load(UIEntityMappingKey key, LockType lockType) throws UIEntityMappingException;
}
