/* Stand-in for the absent framework: the definition of a package: its servers and entities. */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackage extends java.io.Serializable
{
	IPackageServersDef getPackageServersDef();

	List<IPackageEntitiesDef> getPackageEntitiesDef();
}
