/* Stand-in for the absent framework: a business-process definition. */
package com.lorvemex.core.business.process;

import java.util.List;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

public interface IBusinessProcess extends IKeyedEntity<BusinessProcessKey>
{
	String getBusinessProcessId();

	List<IActivity> getActivities();

	IEntityKey getProcessType();
}
