/* Stand-in for the absent framework: logging on the java.util.logging int level scale
 * (300 FINEST, 400 FINER, 500 FINE, 800 INFO, 900 WARNING, 1000 SEVERE). */
package com.lorvemex.core.utilities;

import java.util.logging.Level;

public class Logger
{
	private final java.util.logging.Logger logger;

	protected Logger(String name)
	{
		logger = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getLogger(Class<?> type)
	{
		return new Logger(type.getName());
	}

	public static Logger getLogger(String name)
	{
		return new Logger(name);
	}

	/** A logger for a noisy source; the volume limits are the host's concern and not applied here. */
	public static Logger getRestrictedVolumeLogger(String name, int maxMessages, int periodSeconds)
	{
		return new Logger(name);
	}

	public void log(int level, String message)
	{
		logger.log(Level.parse(Integer.toString(level)), message);
	}

	public void log(int level, String message, Throwable t)
	{
		logger.log(Level.parse(Integer.toString(level)), message, t);
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}
}
