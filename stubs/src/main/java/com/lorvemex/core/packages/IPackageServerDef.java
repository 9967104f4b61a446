/* Stand-in for the absent framework: a server definition of a deployed package. */
package com.lorvemex.core.packages;

public interface IPackageServerDef extends java.io.Serializable
{
	boolean getPurgeable();

	IPackageServerEntitiesDef getPackageServerEntitiesDef();
}
