/* Stand-in for the absent framework: the base of entity keys. A key names its parts in getComponents()
 * ({name, value} pairs); equality, order, hash, text and emptiness all come from them. */
package com.lorvemex.core.entities;

import java.util.Arrays;

import javax.xml.namespace.QName;

public abstract class BaseEntityKey implements IEntityKey, Comparable<IEntityKey>
{
	private static final long serialVersionUID = 1L;

	private transient boolean dirty;

	public abstract QName getKeyedEntityQName();

	/** The parts of the key as {name, value} pairs. */
	public abstract String[][] getComponents();

	public QName getEntityQName()
	{
		QName keyed = getKeyedEntityQName();
		return new QName(keyed.getNamespaceURI(), keyed.getLocalPart() + "Key", keyed.getPrefix());
	}

	/** Notes that a key part changed. */
	protected void markDirty()
	{
		dirty = true;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	/** The key's single id part, when it has one; subclasses say which. */
	protected String getPrimaryId()
	{
		String[][] components = getComponents();
		return components.length == 1 ? components[0][1] : null;
	}

	protected void setPrimaryId(String id) throws PropertyValidationException
	{
	}

	public String getId()
	{
		return getPrimaryId();
	}

	public void setId(String id)
	{
		setPrimaryId(id);
	}

	public boolean isEmpty()
	{
		for (String[] component : getComponents())
		{
			if (component[1] != null && component[1].length() > 0)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof BaseEntityKey))
		{
			return false;
		}
		BaseEntityKey key = (BaseEntityKey) other;
		return getKeyedEntityQName().equals(key.getKeyedEntityQName())
			&& Arrays.deepEquals(getComponents(), key.getComponents());
	}

	@Override
	public int hashCode()
	{
		return getKeyedEntityQName().hashCode() * 31 + Arrays.deepHashCode(getComponents());
	}

	public int compareTo(IEntityKey other)
	{
		return toString().compareTo(String.valueOf(other));
	}

	/** The canonical text of the key: name=value parts joined by ';'. */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (String[] component : getComponents())
		{
			if (text.length() > 0)
			{
				text.append(';');
			}
			text.append(component[0]).append('=').append(component[1] == null ? "" : component[1]);
		}
		return text.toString();
	}
}
