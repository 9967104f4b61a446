/* Stand-in for the absent framework: an activity instance of a business-process instance. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessException;

public interface IBPActivityInstance
{
	void setActivityInstanceId(String activityInstanceId);

	void setActivityId(String activityId);

	void setActivityInstanceReference(String activityInstanceReference);

	/** Links the activity to its process instance; ApplicationProcessException when no instance is named. */
	void setBPInstanceKey(IBPInstanceKey key) throws ApplicationProcessException;

	void setLastLogEntryId(String logEntryId);
}
