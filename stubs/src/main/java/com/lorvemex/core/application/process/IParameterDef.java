/* Stand-in for the absent framework: a named parameter of a definition. */
package com.lorvemex.core.application.process;

public interface IParameterDef extends java.io.Serializable
{
	String getName();

	String getValue();

	/** The class name of the value's type; null or empty for text. */
	default String getJavaInterfaceName()
	{
		return null;
	}
}
