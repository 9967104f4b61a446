/* Stand-in for the absent framework: a named, typed item of process data. */
package com.lorvemex.core.application.process;

import java.io.Serializable;

public interface IApplicationProcessDataType extends Serializable
{
	String getName();

	/** The declared type's name, as given ("java.lang.String", "int", "[Ljava.io.File;"). */
	String getType();

	/** The name after its last '.'. */
	default String getShortVariableName()
	{
		return getName().substring(getName().lastIndexOf('.') + 1);
	}
}
