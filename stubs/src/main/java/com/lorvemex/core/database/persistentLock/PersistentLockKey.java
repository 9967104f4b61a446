/* Stand-in for the absent framework: the key of a persistent lock. */
package com.lorvemex.core.database.persistentLock;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityComplexKey;

public class PersistentLockKey extends BaseEntityComplexKey implements IPersistentLockKey
{
	private static final long serialVersionUID = 1L;

	private final QName lockedEntityQName;
	private final String lockedKey;
	private final String userId;

	public PersistentLockKey(QName lockedEntityQName, String lockedKey, String userId)
	{
		this.lockedEntityQName = lockedEntityQName;
		this.lockedKey = lockedKey;
		this.userId = userId;
	}

	public QName getKeyedEntityQName()
	{
		return PersistentLock.ENTITY_QNAME;
	}

	public QName getLockedEntityQName()
	{
		return lockedEntityQName;
	}

	public String getLockedKey()
	{
		return lockedKey;
	}

	public String getUserId()
	{
		return userId;
	}

	public String[][] getComponents()
	{
		return new String[][] { { "lockedEntity", String.valueOf(lockedEntityQName) }, { "lockedKey", lockedKey }, { "userId", userId } };
	}
}
