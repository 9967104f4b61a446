/* Stand-in for the absent framework: the key of a keyed entity. Equal keys have equal text (toString),
 * which is the key's identity in the database and in locks. */
package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

public interface IEntityKey extends java.io.Serializable
{
	/** The entity that this key identifies. */
	QName getKeyedEntityQName();

	boolean isEmpty();

	String getId();

	void setId(String id);
}
