/* Stand-in for the absent framework: a running business-process instance, stored through the entity servers. */
package com.lorvemex.core.business.process;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BPInstance implements IBPInstance, IKeyedEntity<BPInstanceKey>
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "bpInstance", "core");

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BPInstance.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.Instances.class.getName());
	}

	private String instanceId;
	private String businessProcessId;
	private String lastLogEntryId;

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BPInstanceKey getKey()
	{
		return new BPInstanceKey(instanceId);
	}

	public void setKeyProperties(BPInstanceKey key)
	{
		instanceId = key.getInstanceId();
	}

	public String getId()
	{
		return instanceId;
	}

	public void setId(String id)
	{
		instanceId = id;
	}

	public String getInstanceId()
	{
		return instanceId;
	}

	public void setInstanceId(String instanceId)
	{
		this.instanceId = instanceId;
	}

	public String getBusinessProcessId()
	{
		return businessProcessId;
	}

	public void setBusinessProcessId(String businessProcessId)
	{
		this.businessProcessId = businessProcessId;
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
