/* Stand-in for the absent framework: the server of the deployed packages. */
package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

public interface IDeployedPackageServer extends IServer<IDeployedPackageKey, IDeployedPackage>
{
}
