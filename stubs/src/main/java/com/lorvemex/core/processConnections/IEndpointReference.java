/* Stand-in for the absent framework: a reference to a service endpoint. */
package com.lorvemex.core.processConnections;

public interface IEndpointReference extends java.io.Serializable
{
	/** The tag under which the endpoint's health is logged (EndpointMonitor), or null. */
	default String getMonitoringTag()
	{
		return null;
	}
}
