/* Stand-in for the absent framework: starts, continues and saves the statistics of applications. */
package com.lorvemex.core.stats;

import com.lorvemex.core.database.DatabaseException;

public interface IStatsManager
{
	/** New statistics for the application, starting now. */
	IStats startSession(String applicationId) throws DatabaseException;

	/** The application's saved statistics, to add to; new ones when none were saved. */
	IStats continueSession(String applicationId) throws DatabaseException;

	void saveStats(IStats stats) throws DatabaseException;
}
