/* Stand-in for the absent framework: an activity outcome at which the business process suspends. */
package com.lorvemex.core.business.process;

public class SuspendActivityOutcome extends ActivityOutcome implements ISuspendActivityOutcome
{
	private static final long serialVersionUID = 1L;

	public SuspendActivityOutcome(String name)
	{
		super(name);
	}
}
