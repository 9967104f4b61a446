/* Stand-in for the absent framework: the transforms of a connection's messages and their parameters. */
package com.lorvemex.core.processConnections;

import java.util.Map;

public interface IConnectionMessageTransformsDef extends java.io.Serializable
{
	String getInboundTransform();

	Map<String, String> getInboundTransformParameters();

	String getOutboundTransform();

	Map<String, String> getOutboundTransformParameters();

	String getFaultTransform();

	Map<String, String> getFaultTransformParameters();
}
