/* Stand-in for the absent framework: a group of entity definitions of a deployed package. */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageEntitiesDef extends java.io.Serializable
{
	String getDefaultNamespace();

	List<IPackageEntityDef> getPackageEntityDef();
}
