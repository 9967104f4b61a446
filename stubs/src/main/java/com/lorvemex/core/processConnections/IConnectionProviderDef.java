/* Stand-in for the absent framework: the provider of a connection point: where it is reached. */
package com.lorvemex.core.processConnections;

public interface IConnectionProviderDef extends java.io.Serializable
{
	String getConnectionPointId();

	/** A new endpoint reference for the connection point. */
	IEndpointReference getEndpointReference();
}
