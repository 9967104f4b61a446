/* Stand-in for the absent framework: the key of BusinessProcess. */
package com.lorvemex.core.business.process;

public class BusinessProcessKey extends BusinessProcessEntityKey
{
	private static final long serialVersionUID = 1L;

	public BusinessProcessKey(String businessProcessId)
	{
		super(BusinessProcess.ENTITY_QNAME, "businessProcessId", businessProcessId);
	}

	public String getBusinessProcessId()
	{
		return value;
	}
}
