/* Stand-in for the absent framework: an entity's table and columns, derived from its class. */
package com.lorvemex.core.persistence.mapping;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;

import com.lorvemex.core.persistence.KeyType;

public class EntityMapping implements IEntityMapping
{
	private final QName entityQName;
	private final Class<?> entityClass;
	private final String tableName;
	private final Map<String, IPropertyMapping> properties = new LinkedHashMap<String, IPropertyMapping>();

	public EntityMapping(QName entityQName, Class<?> entityClass, String tableName, List<IPropertyMapping> properties)
	{
		this.entityQName = entityQName;
		this.entityClass = entityClass;
		this.tableName = tableName;
		for (IPropertyMapping property : properties)
		{
			this.properties.put(property.getPropertyName(), property);
		}
	}

	public QName getEntityQName()
	{
		return entityQName;
	}

	public Class<?> getEntityClass()
	{
		return entityClass;
	}

	public String getTableName()
	{
		return tableName;
	}

	public IPropertyMapping getPropertyMapping(String propertyName)
	{
		return properties.get(propertyName);
	}

	public com.lorvemex.core.entities.IEntityList<IPropertyMapping> getPropertyMappings()
	{
		return new com.lorvemex.core.entities.EntityList<IPropertyMapping>(properties.values());
	}

	public KeyType getPrimaryKeyType()
	{
		return KeyType.ASSIGNED;
	}

	public QName getMappedEntityQName()
	{
		return entityQName;
	}

	public QName getMappedEntityKeyQName()
	{
		return new QName(entityQName.getNamespaceURI(), entityQName.getLocalPart() + "Key", entityQName.getPrefix());
	}
}
