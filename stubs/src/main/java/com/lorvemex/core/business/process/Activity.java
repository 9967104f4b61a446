/* Stand-in for the absent framework: an activity of a business-process definition. */
package com.lorvemex.core.business.process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class Activity implements IActivity
{
	private static final long serialVersionUID = 1L;
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
		"lorvemex.core.business.process.Activity", IActivity.class);

	private final String activityId;
	private final List<IActivityOutcome> outcomes = new ArrayList<IActivityOutcome>();
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public Activity(String activityId, IActivityOutcome... outcomes)
	{
		this.activityId = activityId;
		for (IActivityOutcome outcome : outcomes)
		{
			this.outcomes.add(outcome);
		}
	}

	public String getActivityId()
	{
		return activityId;
	}

	public List<IActivityOutcome> getOutcomes()
	{
		return outcomes;
	}

	public Map<String, String> getParameters()
	{
		return parameters;
	}
}
