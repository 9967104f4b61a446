/* Stand-in for the absent framework: makes entities and keys by entity name. */
package com.lorvemex.core.factories;

import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;

/**
 * Entity and key lookups each take either a QName or a name and namespace.
 */
public interface IEntityFactory
{
	IEntity getEntityByName(QName entityQName) throws UnknownEntityException;

	IEntity getEntityByName(String name, String namespace) throws UnknownEntityException;

	IEntityKey getEntityKeyByName(QName entityQName) throws UnknownEntityException;

	IEntityKey getEntityKeyByName(String name, String namespace) throws UnknownEntityException;

	QName getBaseEntityName(QName entityQName) throws UnknownEntityException;

	List<QName> getEntityQNamesForBase(QName baseEntityQName) throws UnknownEntityException;

	boolean isAssignableFrom(IEntity entity, QName entityQName);

	String getMessageBaseName(QName entityQName) throws UnknownEntityException;
}
