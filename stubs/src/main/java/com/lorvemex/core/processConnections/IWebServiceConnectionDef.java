/* Stand-in for the absent framework: a SOAP connection point, with per-operation transforms. */
package com.lorvemex.core.processConnections;

import java.util.Map;

public interface IWebServiceConnectionDef extends IConnectionProviderDef
{
	Map<String, IConnectionMessageTransformsDef> getOperationTransforms();
}
