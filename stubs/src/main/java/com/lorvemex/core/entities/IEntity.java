/* Stand-in for the absent framework: an entity of the application's data; entities can be written as XML. */
package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public interface IEntity extends IXMLSerializable
{
	QName getEntityQName();

	/** The process data type that carries this entity: by default named after the entity. */
	default IApplicationProcessDataType getEntityDataType()
	{
		return new ApplicationProcessDataType(getEntityQName().getLocalPart(), getClass());
	}
}
