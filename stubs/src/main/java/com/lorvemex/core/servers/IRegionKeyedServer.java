/* Stand-in for the absent framework: a server whose entities are looked up through their region. */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;

public interface IRegionKeyedServer<K extends IEntityKey, E extends com.lorvemex.core.entities.IKeyedEntity<?>> extends IServer<K, E>
{
	E lookup(K key) throws DatabaseException, NoSuchRecordException, LockedByUserException;
}
