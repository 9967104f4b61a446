/* Stand-in for the absent framework: a service object bound in an RMI registry. */
package com.lorvemex.core.webService.epr;

public class RMIEndpoint implements IRMIEndpoint
{
	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;
	private final String serviceName;
	private String monitoringTag;

	public RMIEndpoint(String host, int port, String serviceName)
	{
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	@Override
	public String getHost()
	{
		return host;
	}

	@Override
	public int getPort()
	{
		return port;
	}

	@Override
	public String getServiceName()
	{
		return serviceName;
	}

	@Override
	public String getMonitoringTag()
	{
		return monitoringTag;
	}

	public void setMonitoringTag(String monitoringTag)
	{
		this.monitoringTag = monitoringTag;
	}
}
