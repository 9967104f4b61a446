/* Stand-in for the absent framework: a package deployed to this application, with its definition. */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IDeployedPackage extends IKeyedEntity<IDeployedPackageKey>
{
	IPackage getPackage();
}
