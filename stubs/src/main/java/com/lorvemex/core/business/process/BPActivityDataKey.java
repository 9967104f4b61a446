/* Stand-in for the absent framework: the key of BPActivityData. */
package com.lorvemex.core.business.process;

public class BPActivityDataKey extends BusinessProcessEntityKey implements IBPActivityDataKey
{
	private static final long serialVersionUID = 1L;

	public BPActivityDataKey(String activityDataId)
	{
		super(BPActivityData.ENTITY_QNAME, "activityDataId", activityDataId);
	}

	public String getActivityDataId()
	{
		return value;
	}
}
