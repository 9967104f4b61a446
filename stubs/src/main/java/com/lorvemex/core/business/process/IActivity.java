/* Stand-in for the absent framework: an activity of a business-process definition. */
package com.lorvemex.core.business.process;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IActivity extends Serializable
{
	String getActivityId();

	List<IActivityOutcome> getOutcomes();

	/** The parameters set into the process data before the activity runs: name to value or EL expression. */
	Map<String, String> getParameters();
}
