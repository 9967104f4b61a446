/* Stand-in for the absent framework: how an entity's primary key gets its value. */
package com.lorvemex.core.persistence;

public enum KeyType
{
	ASSIGNED,
	IDENTITY
}
