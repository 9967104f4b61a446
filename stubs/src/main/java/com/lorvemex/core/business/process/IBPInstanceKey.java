/* Stand-in for the absent framework: the key of a business-process Instance record. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;

public interface IBPInstanceKey extends IEntityKey
{
}
