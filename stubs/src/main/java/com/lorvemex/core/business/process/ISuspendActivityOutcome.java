/* Stand-in for the absent framework: an activity outcome at which the business process suspends. */
package com.lorvemex.core.business.process;

public interface ISuspendActivityOutcome extends IActivityOutcome
{
}
