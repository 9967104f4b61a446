/* Stand-in for the absent framework: a REST connection point, with its transforms and parameters. */
package com.lorvemex.core.processConnections;

public interface IRestConnectionProviderDef extends IConnectionProviderDef
{
	IConnectionMessageTransformsDef getTransforms();

	IParametersDef getParameters();
}
