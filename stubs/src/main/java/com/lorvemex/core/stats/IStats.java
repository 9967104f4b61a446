/* Stand-in for the absent framework: usage statistics of an application session. */
package com.lorvemex.core.stats;

import java.util.Date;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IStats
{
	long getStartTime();

	void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

	void incrementTotalCount(int amount) throws PropertyValidationException;

	void incrementTotalTime(Long time) throws PropertyValidationException;

	/** Adds to the count of one entry. */
	void incrementCount(String entryId, int amount) throws PropertyValidationException;

	/** Adds to the time of one entry. */
	void incrementTime(String entryId, Long time) throws PropertyValidationException;

	void setTotalElapsedTime(long totalElapsedTime) throws PropertyValidationException;
}
