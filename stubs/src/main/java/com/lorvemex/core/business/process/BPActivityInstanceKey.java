/* Stand-in for the absent framework: the key of BPActivityInstance. */
package com.lorvemex.core.business.process;

public class BPActivityInstanceKey extends BusinessProcessEntityKey implements IBPActivityInstanceKey
{
	private static final long serialVersionUID = 1L;

	public BPActivityInstanceKey(String activityInstanceId)
	{
		super(BPActivityInstance.ENTITY_QNAME, "activityInstanceId", activityInstanceId);
	}

	public String getActivityInstanceId()
	{
		return value;
	}
}
