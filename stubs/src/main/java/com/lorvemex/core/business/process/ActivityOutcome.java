/* Stand-in for the absent framework: a named outcome of a business-process activity. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class ActivityOutcome extends ApplicationProcessOutcome implements IActivityOutcome
{
	private static final long serialVersionUID = 1L;
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
		"lorvemex.core.business.process.ActivityOutcome", IActivityOutcome.class);

	public ActivityOutcome(String name)
	{
		super(name);
	}
}
