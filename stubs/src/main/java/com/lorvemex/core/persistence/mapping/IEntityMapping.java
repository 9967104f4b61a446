/* Stand-in for the absent framework: how an entity is stored: its table and its properties' columns. */
package com.lorvemex.core.persistence.mapping;

import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.persistence.KeyType;

public interface IEntityMapping
{
	QName getEntityQName();

	Class<?> getEntityClass();

	String getTableName();

	/** The mapping of the property, or null when the property is not stored in a column. */
	IPropertyMapping getPropertyMapping(String propertyName);

	com.lorvemex.core.entities.IEntityList<IPropertyMapping> getPropertyMappings();

	KeyType getPrimaryKeyType();

	/** The QName of the mapped entity. */
	QName getMappedEntityQName();

	/** The QName under which the mapped entity's key class is known: the entity's name followed by "Key". */
	QName getMappedEntityKeyQName();
}
