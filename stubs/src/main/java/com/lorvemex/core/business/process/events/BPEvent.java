/* Stand-in for the absent framework: an event raised in a business-process context (its data carried as process data), stored through the entity servers. */
package com.lorvemex.core.business.process.events;

import javax.xml.namespace.QName;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.business.process.BusinessProcessDBServer;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BPEvent implements IBPEvent, IKeyedEntity<BPEventKey>
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "bpEvent", "core");

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BPEvent.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.Events.class.getName());
	}

	private String eventId;
	private String activityInstanceId;
	private String businessProcessInstanceId;
	private String contextName;
	private String eventName;
	private IApplicationProcessData eventData;

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BPEventKey getKey()
	{
		return new BPEventKey(eventId);
	}

	public void setKeyProperties(BPEventKey key)
	{
		eventId = key.getEventId();
	}

	public String getId()
	{
		return eventId;
	}

	public void setId(String id)
	{
		eventId = id;
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getActivityInstanceId()
	{
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId)
	{
		this.activityInstanceId = activityInstanceId;
	}

	public String getBusinessProcessInstanceId()
	{
		return businessProcessInstanceId;
	}

	public void setBusinessProcessInstanceId(String businessProcessInstanceId)
	{
		this.businessProcessInstanceId = businessProcessInstanceId;
	}

	public String getContextName()
	{
		return contextName;
	}

	public void setContextName(String contextName)
	{
		this.contextName = contextName;
	}

	public String getEventName()
	{
		return eventName;
	}

	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}

	public IApplicationProcessData getEventData()
	{
		return eventData;
	}

	public void setEventData(IApplicationProcessData eventData)
	{
		this.eventData = eventData;
	}
}
