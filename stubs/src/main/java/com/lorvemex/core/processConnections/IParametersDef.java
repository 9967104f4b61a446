/* Stand-in for the absent framework: a list of parameters. */
package com.lorvemex.core.processConnections;

import java.util.List;

import com.lorvemex.core.application.process.IParameterDef;

public interface IParametersDef extends java.io.Serializable
{
	List<IParameterDef> getParameters();
}
