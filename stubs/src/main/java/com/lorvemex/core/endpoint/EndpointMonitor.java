/* Stand-in for the absent framework: the status of each monitored endpoint, kept in memory by monitoring tag. */
package com.lorvemex.core.endpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EndpointMonitor
{
	private static final String NO_TAG = "";
	private static final Map<String, EndpointStatusCode> STATUS = new ConcurrentHashMap<>();

	private EndpointMonitor()
	{
	}

	public static EndpointStatusCode getServiceStatus(String monitoringTag)
	{
		return STATUS.getOrDefault(monitoringTag == null ? NO_TAG : monitoringTag, EndpointStatusCode.UNKNOWN);
	}

	public static void logServiceStatus(String monitoringTag, EndpointStatusCode status)
	{
		STATUS.put(monitoringTag == null ? NO_TAG : monitoringTag, status);
	}

	public static void logHealthyStatus(String monitoringTag)
	{
		logServiceStatus(monitoringTag, EndpointStatusCode.HEALTHY);
	}

	public static void logFailedStatus(String monitoringTag)
	{
		logServiceStatus(monitoringTag, EndpointStatusCode.FAILED);
	}

	public static void logTimedOutStatus(String monitoringTag)
	{
		logServiceStatus(monitoringTag, EndpointStatusCode.TIMED_OUT);
	}
}
