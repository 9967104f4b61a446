/* Stand-in for the absent framework: takes, tests and releases persistent locks. */
package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface IPersistentLockServer extends IServer<IPersistentLockKey, IPersistentLock>
{
	/** Takes (or renews) the lock for its user; false while another user holds an unexpired lock. */
	boolean lock(IPersistentLock lock, long timeoutMs) throws DatabaseException;

	/** Whether another user holds an unexpired lock on the record. */
	boolean isLocked(IPersistentLock lock, long timeoutMs) throws DatabaseException;

	/** Releases the lock that the key's user holds on the record. */
	void unlock(IPersistentLockKey key) throws DatabaseException;
}
