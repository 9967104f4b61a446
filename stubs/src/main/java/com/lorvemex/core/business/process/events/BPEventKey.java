/* Stand-in for the absent framework: the key of BPEvent. */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.business.process.BusinessProcessEntityKey;

public class BPEventKey extends BusinessProcessEntityKey
{
	private static final long serialVersionUID = 1L;

	public BPEventKey(String eventId)
	{
		super(BPEvent.ENTITY_QNAME, "eventId", eventId);
	}

	public String getEventId()
	{
		return value;
	}
}
