/* Stand-in for the absent framework: a user's lock on a record, with the time it was taken. */
package com.lorvemex.core.database.persistentLock;

import java.util.Date;

import javax.xml.namespace.QName;

public class PersistentLock implements IPersistentLock
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "persistentLock", "core");

	private PersistentLockKey key;
	private Date lockedAt = new Date();

	public PersistentLock(QName lockedEntityQName, String lockedKey, String userId)
	{
		key = new PersistentLockKey(lockedEntityQName, lockedKey, userId);
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public IPersistentLockKey getKey()
	{
		return key;
	}

	public void setKeyProperties(IPersistentLockKey lockKey)
	{
		key = new PersistentLockKey(lockKey.getLockedEntityQName(), lockKey.getLockedKey(), lockKey.getUserId());
	}

	public String getId()
	{
		return key.getId();
	}

	public void setId(String id)
	{
	}

	public Date getLockedAt()
	{
		return lockedAt;
	}

	public void setLockedAt(Date lockedAt)
	{
		this.lockedAt = lockedAt;
	}
}
