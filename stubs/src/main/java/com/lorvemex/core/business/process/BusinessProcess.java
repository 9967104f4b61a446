/* Stand-in for the absent framework: a business-process definition (its type and activities), stored through the entity servers. */
package com.lorvemex.core.business.process;

import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BusinessProcess implements IBusinessProcess, IKeyedEntity<BusinessProcessKey>
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "businessProcess", "core");
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
		"lorvemex.core.business.process.BusinessProcess", IBusinessProcess.class);

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BusinessProcess.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.Definitions.class.getName());
	}

	private String businessProcessId;
	private String name;
	private String processTypeId;
	private List<IActivity> activities;

	/** The type's key (the entity servers load the type under it). */
	public BusinessProcessTypeKey getProcessType()
	{
		return new BusinessProcessTypeKey(processTypeId);
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BusinessProcessKey getKey()
	{
		return new BusinessProcessKey(businessProcessId);
	}

	public void setKeyProperties(BusinessProcessKey key)
	{
		businessProcessId = key.getBusinessProcessId();
	}

	public String getId()
	{
		return businessProcessId;
	}

	public void setId(String id)
	{
		businessProcessId = id;
	}

	public String getBusinessProcessId()
	{
		return businessProcessId;
	}

	public void setBusinessProcessId(String businessProcessId)
	{
		this.businessProcessId = businessProcessId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProcessTypeId()
	{
		return processTypeId;
	}

	public void setProcessTypeId(String processTypeId)
	{
		this.processTypeId = processTypeId;
	}

	public List<IActivity> getActivities()
	{
		return activities;
	}

	public void setActivities(List<IActivity> activities)
	{
		this.activities = activities;
	}
}
