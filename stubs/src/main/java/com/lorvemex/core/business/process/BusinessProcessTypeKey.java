/* Stand-in for the absent framework: the key of BusinessProcessType. */
package com.lorvemex.core.business.process;

public class BusinessProcessTypeKey extends BusinessProcessEntityKey
{
	private static final long serialVersionUID = 1L;

	public BusinessProcessTypeKey(String typeId)
	{
		super(BusinessProcessType.ENTITY_QNAME, "typeId", typeId);
	}

	public String getTypeId()
	{
		return value;
	}
}
