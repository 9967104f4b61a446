/* Stand-in for the absent framework: who is connecting: the client and host ids. */
package com.lorvemex.core.processConnections;

public interface IProcessConnectionsContext extends java.io.Serializable
{
	String getClientId();

	String getHostId();
}
