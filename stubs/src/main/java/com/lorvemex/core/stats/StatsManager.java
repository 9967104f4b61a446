/* Stand-in for the absent framework: keeps each application's statistics in a properties file,
 * <application data home>/stats/<application id>.properties. */
package com.lorvemex.core.stats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.PropertyRegistry;

public final class StatsManager implements IStatsManager
{
	private static final StatsManager INSTANCE = new StatsManager();

	private StatsManager()
	{
	}

	public static IStatsManager getInstance()
	{
		return INSTANCE;
	}

	public IStats startSession(String applicationId)
	{
		return new Stats(applicationId, System.currentTimeMillis());
	}

	public IStats continueSession(String applicationId) throws DatabaseException
	{
		File file = getFile(applicationId);
		if (!file.isFile())
		{
			return startSession(applicationId);
		}
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			saved.load(in);
		}
		catch (IOException e)
		{
			throw new DatabaseException("StatsError", "Cannot read the statistics " + file.getAbsolutePath(), e);
		}
		Stats stats = new Stats(applicationId, Long.parseLong(saved.getProperty("startTime")));
		stats.incrementTotalCount(Integer.parseInt(saved.getProperty("totalCount")));
		stats.incrementTotalTime(Long.parseLong(saved.getProperty("totalTime")));
		stats.setTotalElapsedTime(Long.parseLong(saved.getProperty("totalElapsedTime")));
		if (saved.getProperty("lastUpdated") != null)
		{
			stats.setLastUpdated(new Date(Long.parseLong(saved.getProperty("lastUpdated"))));
		}
		for (String name : saved.stringPropertyNames())
		{
			if (name.startsWith("count."))
			{
				stats.getCounts().put(name.substring(6), Long.parseLong(saved.getProperty(name)));
			}
			else if (name.startsWith("time."))
			{
				stats.getTimes().put(name.substring(5), Long.parseLong(saved.getProperty(name)));
			}
		}
		return stats;
	}

	public void saveStats(IStats value) throws DatabaseException
	{
		Stats stats = (Stats) value;
		Properties saved = new Properties();
		saved.setProperty("startTime", Long.toString(stats.getStartTime()));
		saved.setProperty("totalCount", Long.toString(stats.getTotalCount()));
		saved.setProperty("totalTime", Long.toString(stats.getTotalTime()));
		saved.setProperty("totalElapsedTime", Long.toString(stats.getTotalElapsedTime()));
		if (stats.getLastUpdated() != null)
		{
			saved.setProperty("lastUpdated", Long.toString(stats.getLastUpdated().getTime()));
		}
		for (Map.Entry<String, Long> count : stats.getCounts().entrySet())
		{
			saved.setProperty("count." + count.getKey(), count.getValue().toString());
		}
		for (Map.Entry<String, Long> time : stats.getTimes().entrySet())
		{
			saved.setProperty("time." + time.getKey(), time.getValue().toString());
		}
		File file = getFile(stats.getApplicationId());
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			saved.store(out, "Statistics of " + stats.getApplicationId());
		}
		catch (IOException e)
		{
			throw new DatabaseException("StatsError", "Cannot write the statistics " + file.getAbsolutePath(), e);
		}
	}

	/** The file that holds the application's statistics. */
	private static File getFile(String applicationId)
	{
		return new File(new File(PropertyRegistry.getApplicationDataHome(), "stats"), applicationId + ".properties");
	}
}
