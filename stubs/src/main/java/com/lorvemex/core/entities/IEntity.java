/* Stand-in for the absent framework: an entity of the application's data. */
package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public interface IEntity extends java.io.Serializable
{
	QName getEntityQName();

	/** The process data type that carries this entity: by default named after the entity. */
	default IApplicationProcessDataType getEntityDataType()
	{
		return new ApplicationProcessDataType(getEntityQName().getLocalPart(), getClass());
	}
}
