/* Stand-in for the absent framework: the server definitions of a deployed package. */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageServersDef extends java.io.Serializable
{
	List<IPackageServerDef> getPackageServer();
}
