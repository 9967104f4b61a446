/* Stand-in for the absent framework: the data a business process carries from activity to activity. */
package com.lorvemex.core.business.process;

import java.io.Serializable;
import java.util.Map;

public interface IBusinessProcessData extends Serializable
{
	String getLastActivityId();

	void setLastActivityId(String activityId);

	String getLastActivityOutcome();

	void setLastActivityOutcome(String outcome);

	TaskData getTaskData();

	/** The named values of the process (what its conditions and expressions read). */
	Map<String, Object> getValues();
}
