/* Stand-in for the absent framework: a server whose old records can be purged. */
package com.lorvemex.core.servers;

import java.util.Date;

import com.lorvemex.core.database.DatabaseException;

public interface IPurgeableServer
{
	/** Deletes the records last updated before the date; the number deleted. */
	int purge(Date before) throws DatabaseException;
}
