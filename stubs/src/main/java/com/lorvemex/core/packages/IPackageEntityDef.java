/* Stand-in for the absent framework: an entity definition of a deployed package. */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageEntityDef extends java.io.Serializable
{
	String getName();

	/** The entity's namespace; empty for the default namespace of its entities definition. */
	String getNamespace();

	List<IPackageServerDef> getPackageServerDef();
}
