/* Stand-in for the absent framework: an event raised in a business-process context. */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IBPEvent
{
	void setActivityInstanceId(String activityInstanceId);

	void setBusinessProcessInstanceId(String businessProcessInstanceId);

	void setContextName(String contextName);

	void setEventName(String eventName);

	void setEventData(IApplicationProcessData eventData);
}
