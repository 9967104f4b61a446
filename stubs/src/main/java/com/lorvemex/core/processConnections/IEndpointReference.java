/* Stand-in for the absent framework: a reference to a service endpoint. */
package com.lorvemex.core.processConnections;

public interface IEndpointReference extends java.io.Serializable
{
}
