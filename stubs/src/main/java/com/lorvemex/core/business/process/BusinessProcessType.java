/* Stand-in for the absent framework: a business-process type (the application process that launches it), stored through the entity servers. */
package com.lorvemex.core.business.process;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

public class BusinessProcessType implements IBusinessProcessType, IKeyedEntity<BusinessProcessTypeKey>
{
	private static final long serialVersionUID = 1L;
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "businessProcessType", "core");

	static
	{
		EntityFactory.getInstance().register(ENTITY_QNAME, BusinessProcessType.class);
		EntityFactory.getInstance().registerServerClass(ENTITY_QNAME, BusinessProcessDBServer.Types.class.getName());
	}

	private String typeId;
	private String initiatingApplicationProcess;
	private String implementationUrl;

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public BusinessProcessTypeKey getKey()
	{
		return new BusinessProcessTypeKey(typeId);
	}

	public void setKeyProperties(BusinessProcessTypeKey key)
	{
		typeId = key.getTypeId();
	}

	public String getId()
	{
		return typeId;
	}

	public void setId(String id)
	{
		typeId = id;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}

	public String getInitiatingApplicationProcess()
	{
		return initiatingApplicationProcess;
	}

	public void setInitiatingApplicationProcess(String initiatingApplicationProcess)
	{
		this.initiatingApplicationProcess = initiatingApplicationProcess;
	}

	public String getImplementationUrl()
	{
		return implementationUrl;
	}

	public void setImplementationUrl(String implementationUrl)
	{
		this.implementationUrl = implementationUrl;
	}
}
