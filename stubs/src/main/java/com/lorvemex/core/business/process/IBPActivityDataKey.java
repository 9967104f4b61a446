/* Stand-in for the absent framework: the key of a business-process ActivityData record. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;

public interface IBPActivityDataKey extends IEntityKey
{
}
