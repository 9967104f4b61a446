/* Stand-in for the absent framework: the data a business process carries from activity to activity. */
package com.lorvemex.core.business.process;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class BusinessProcessData implements IBusinessProcessData
{
	private static final long serialVersionUID = 1L;
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
		"lorvemex.core.business.process.BusinessProcessData", IBusinessProcessData.class);

	private String lastActivityId;
	private String lastActivityOutcome;
	private final TaskData taskData = new TaskData();
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public String getLastActivityId()
	{
		return lastActivityId;
	}

	public void setLastActivityId(String activityId)
	{
		this.lastActivityId = activityId;
	}

	public String getLastActivityOutcome()
	{
		return lastActivityOutcome;
	}

	public void setLastActivityOutcome(String outcome)
	{
		this.lastActivityOutcome = outcome;
	}

	public TaskData getTaskData()
	{
		return taskData;
	}

	public Map<String, Object> getValues()
	{
		return values;
	}
}
