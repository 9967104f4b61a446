/* Stand-in for the absent framework: an activity that branches on an EL condition or value (if and switch). */
package com.lorvemex.core.business.process;

public class IfActionActivity extends Activity
{
	private static final long serialVersionUID = 1L;

	private final String conditionalExpression;

	public IfActionActivity(String activityId, String conditionalExpression, IActivityOutcome... outcomes)
	{
		super(activityId, outcomes);
		this.conditionalExpression = conditionalExpression;
	}

	public String getConditionalExpression()
	{
		return conditionalExpression;
	}
}
