/* Stand-in for the absent framework: a built-in action whose outcome is named by a value. The engine
 * is not rebuilt: an outcome is taken as linked when the action's @Outcomes names it. */
package com.lorvemex.coreUI.actions;

import java.util.Arrays;

import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.annotations.Outcomes;

public class RaiseValueAsOutcomeAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;

	/** True when the outcome leads somewhere from this action. */
	protected boolean checkOutcome(IApplicationProcessOutcome outcome)
	{
		Outcomes outcomes = getClass().getAnnotation(Outcomes.class);
		return outcome != null && outcomes != null && Arrays.asList(outcomes.value()).contains(outcome.getName());
	}
}
