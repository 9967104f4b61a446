/* Stand-in for the absent framework: how a property of an entity is shown. */
package com.lorvemex.coreUI.entities.mapping;

import javax.xml.namespace.QName;

public interface IUIPropertyMapping extends java.io.Serializable
{
	String getPropertyName();

	PropertyType getDataType();

	/** For an ENTITY_KEY property: the qualified name of its key class. */
	QName getRelatedKeyName();
}
