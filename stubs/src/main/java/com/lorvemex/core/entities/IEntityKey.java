/* Stand-in for the absent framework: the key of a keyed entity. Equal keys have equal text (toString),
 * which is the key's identity in the database and in locks. */
package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

public interface IEntityKey extends java.io.Serializable, IEntity
{
	/** The entity that this key identifies. */
	QName getKeyedEntityQName();

	boolean isEmpty();

	String getId();

	void setId(String id);

	/** A key is known to the entity factory as an entity of its own, named after its entity with "Key"
	 * (see IEntityMapping.getMappedEntityKeyQName). */
	default QName getEntityQName()
	{
		QName keyed = getKeyedEntityQName();
		return new QName(keyed.getNamespaceURI(), keyed.getLocalPart() + "Key", keyed.getPrefix());
	}
}
