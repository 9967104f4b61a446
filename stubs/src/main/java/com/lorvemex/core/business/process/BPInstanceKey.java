/* Stand-in for the absent framework: the key of BPInstance. */
package com.lorvemex.core.business.process;

public class BPInstanceKey extends BusinessProcessEntityKey implements IBPInstanceKey
{
	private static final long serialVersionUID = 1L;

	public BPInstanceKey(String instanceId)
	{
		super(BPInstance.ENTITY_QNAME, "instanceId", instanceId);
	}

	public String getInstanceId()
	{
		return value;
	}
}
