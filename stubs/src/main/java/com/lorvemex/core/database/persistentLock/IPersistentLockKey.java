/* Stand-in for the absent framework: the key of a persistent lock: the entity, its key text and the user. */
package com.lorvemex.core.database.persistentLock;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IEntityKey;

public interface IPersistentLockKey extends IEntityKey
{
	QName getLockedEntityQName();

	String getLockedKey();

	String getUserId();
}
