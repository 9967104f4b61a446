/* Stand-in for the absent framework: names the UI mapping of an entity by the entity's qualified name. */
package com.lorvemex.coreUI.entities.mapping;

import java.util.Objects;
import javax.xml.namespace.QName;

public class UIEntityMappingKey implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final QName entityQName;

	public UIEntityMappingKey(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	public QName getEntityQName()
	{
		return entityQName;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof UIEntityMappingKey && Objects.equals(entityQName, ((UIEntityMappingKey) o).entityQName);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(entityQName);
	}

	@Override
	public String toString()
	{
		return String.valueOf(entityQName);
	}
}
