/* Stand-in for the absent framework: usage statistics of an application session, as counts and times in
 * total and by entry. */
package com.lorvemex.core.stats;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class Stats implements IStats
{
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.Stats";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IStats.class.getName());

	private final String applicationId;
	private final long startTime;
	private Date lastUpdated;
	private long totalCount;
	private long totalTime;
	private long totalElapsedTime;
	private final Map<String, Long> counts = new TreeMap<>();
	private final Map<String, Long> times = new TreeMap<>();

	public Stats(String applicationId, long startTime)
	{
		this.applicationId = applicationId;
		this.startTime = startTime;
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public long getTotalCount()
	{
		return totalCount;
	}

	public void incrementTotalCount(int amount)
	{
		totalCount += amount;
	}

	public long getTotalTime()
	{
		return totalTime;
	}

	public void incrementTotalTime(Long time)
	{
		totalTime += time == null ? 0 : time;
	}

	public Map<String, Long> getCounts()
	{
		return counts;
	}

	public void incrementCount(String entryId, int amount)
	{
		counts.merge(entryId, (long) amount, Long::sum);
	}

	public Map<String, Long> getTimes()
	{
		return times;
	}

	public void incrementTime(String entryId, Long time)
	{
		times.merge(entryId, time == null ? 0L : time, Long::sum);
	}

	public long getTotalElapsedTime()
	{
		return totalElapsedTime;
	}

	public void setTotalElapsedTime(long totalElapsedTime)
	{
		this.totalElapsedTime = totalElapsedTime;
	}
}
