/* Stand-in for the absent framework: the data (INPUT, OUTPUT) of a business-process activity instance, stored through the entity servers. */
package com.lorvemex.core.business.process;

import java.util.Date;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BPActivityData implements IBPActivityData, IKeyedEntity<BPActivityDataKey>, ITimestampedEntity
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "bpActivityData", "core");

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BPActivityData.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.ActivityData.class.getName());
	}

	private String activityDataId;
	private String processInstanceId;
	private String activityInstanceId;
	private String activityInstanceReference;
	private String type;
	private Date lastUpdated;
	private IBusinessProcessData data;

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BPActivityDataKey getKey()
	{
		return new BPActivityDataKey(activityDataId);
	}

	public void setKeyProperties(BPActivityDataKey key)
	{
		activityDataId = key.getActivityDataId();
	}

	public String getId()
	{
		return activityDataId;
	}

	public void setId(String id)
	{
		activityDataId = id;
	}

	public String getActivityDataId()
	{
		return activityDataId;
	}

	public void setActivityDataId(String activityDataId)
	{
		this.activityDataId = activityDataId;
	}

	public String getProcessInstanceId()
	{
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId)
	{
		this.processInstanceId = processInstanceId;
	}

	public String getActivityInstanceId()
	{
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId)
	{
		this.activityInstanceId = activityInstanceId;
	}

	public String getActivityInstanceReference()
	{
		return activityInstanceReference;
	}

	public void setActivityInstanceReference(String activityInstanceReference)
	{
		this.activityInstanceReference = activityInstanceReference;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public IBusinessProcessData getData()
	{
		return data;
	}

	public void setData(IBusinessProcessData data)
	{
		this.data = data;
	}
}
