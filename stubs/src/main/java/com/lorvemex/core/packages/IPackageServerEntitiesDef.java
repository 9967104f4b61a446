/* Stand-in for the absent framework: the entities that a package server definition serves. */
package com.lorvemex.core.packages;

public interface IPackageServerEntitiesDef extends java.io.Serializable
{
	String getNamespace();

	/** The entity names, comma separated. */
	String getEntities();
}
