/* Stand-in for the absent framework: the key of a deployed package, its name. */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntityKey;

public interface IDeployedPackageKey extends IEntityKey
{
}
