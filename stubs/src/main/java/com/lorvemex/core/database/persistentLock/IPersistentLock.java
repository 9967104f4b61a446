/* Stand-in for the absent framework: a lock that a user holds on a record across transactions. */
package com.lorvemex.core.database.persistentLock;

import java.util.Date;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IPersistentLock extends IKeyedEntity<IPersistentLockKey>
{
	Date getLockedAt();
}
