/* Stand-in for the absent framework: a named parameter of a definition. */
package com.lorvemex.core.application.process;

public interface IParameterDef extends java.io.Serializable
{
	String getName();

	String getValue();
}
