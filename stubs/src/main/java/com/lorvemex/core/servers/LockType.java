/* Stand-in for the absent framework: how an entity server reads a record. */
package com.lorvemex.core.servers;

public enum LockType
{
	READ_LOCK,
	READ_LOCK_NO_CACHE,
	UPDATE_LOCK
}
