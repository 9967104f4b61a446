/* Stand-in for the absent framework: an entity of the application's data. */
package com.lorvemex.core.entities;

public interface IEntity extends java.io.Serializable
{
	javax.xml.namespace.QName getEntityQName();
}
