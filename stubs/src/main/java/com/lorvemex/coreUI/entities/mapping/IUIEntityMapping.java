/* Stand-in for the absent framework: how the properties of one entity are shown. */
package com.lorvemex.coreUI.entities.mapping;

import javax.xml.namespace.QName;

public interface IUIEntityMapping extends java.io.Serializable
{
	QName getEntityQName();

	/** The mapping of the named property, or null when the entity has none. */
	IUIPropertyMapping getPropertyMapping(String propertyName);
}
