/* Stand-in for the absent framework: the deployed packages, stored in their entity table. */
package com.lorvemex.core.packages;

import com.lorvemex.core.servers.BaseDBServer;

public class DeployedPackageDBServer extends BaseDBServer<IDeployedPackageKey, IDeployedPackage> implements IDeployedPackageServer
{
	public DeployedPackageDBServer()
	{
		super(DeployedPackage.ENTITY_QNAME);
	}
}
