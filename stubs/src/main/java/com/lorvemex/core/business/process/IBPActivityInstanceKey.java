/* Stand-in for the absent framework: the key of a business-process activity instance. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;

public interface IBPActivityInstanceKey extends IEntityKey
{
	String getActivityInstanceId();
}
