/* Stand-in for the absent framework: who is connecting: the client and host ids. */
package com.lorvemex.core.processConnections;

public class ProcessConnectionsContext implements IProcessConnectionsContext
{
	private static final long serialVersionUID = 1L;
	private final String clientId;
	private final String hostId;

	public ProcessConnectionsContext(String clientId, String hostId)
	{
		this.clientId = clientId;
		this.hostId = hostId;
	}

	@Override
	public String getClientId()
	{
		return clientId;
	}

	@Override
	public String getHostId()
	{
		return hostId;
	}
}
