/* Stand-in for the absent framework: an activity instance of a business-process instance, stored through the entity servers. */
package com.lorvemex.core.business.process;

import javax.xml.namespace.QName;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BPActivityInstance implements IBPActivityInstance, IKeyedEntity<BPActivityInstanceKey>
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "bpActivityInstance", "core");

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BPActivityInstance.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.ActivityInstances.class.getName());
	}

	private String activityInstanceId;
	private String instanceId;
	private String activityId;
	private String activityInstanceReference;
	private Integer activityType;
	private String status;
	private Long startedAtMillis;
	private String lastLogEntryId;

	public void setBPInstanceKey(IBPInstanceKey key) throws ApplicationProcessException
	{
		if (key == null || key.isEmpty())
		{
			throw new ApplicationProcessException("MissingData", "An activity instance needs its business-process instance");
		}
		instanceId = ((BPInstanceKey) key).getInstanceId();
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BPActivityInstanceKey getKey()
	{
		return new BPActivityInstanceKey(activityInstanceId);
	}

	public void setKeyProperties(BPActivityInstanceKey key)
	{
		activityInstanceId = key.getActivityInstanceId();
	}

	public String getId()
	{
		return activityInstanceId;
	}

	public void setId(String id)
	{
		activityInstanceId = id;
	}

	public String getActivityInstanceId()
	{
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId)
	{
		this.activityInstanceId = activityInstanceId;
	}

	public String getInstanceId()
	{
		return instanceId;
	}

	public void setInstanceId(String instanceId)
	{
		this.instanceId = instanceId;
	}

	public String getActivityId()
	{
		return activityId;
	}

	public void setActivityId(String activityId)
	{
		this.activityId = activityId;
	}

	public String getActivityInstanceReference()
	{
		return activityInstanceReference;
	}

	public void setActivityInstanceReference(String activityInstanceReference)
	{
		this.activityInstanceReference = activityInstanceReference;
	}

	public Integer getActivityType()
	{
		return activityType;
	}

	public void setActivityType(Integer activityType)
	{
		this.activityType = activityType;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Long getStartedAtMillis()
	{
		return startedAtMillis;
	}

	public void setStartedAtMillis(Long startedAtMillis)
	{
		this.startedAtMillis = startedAtMillis;
	}

	public String getLastLogEntryId()
	{
		return lastLogEntryId;
	}

	public void setLastLogEntryId(String lastLogEntryId)
	{
		this.lastLogEntryId = lastLogEntryId;
	}
}
