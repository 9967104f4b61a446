/* Stand-in for the absent framework: a locale record, keyed by its language tag (en-GB). */
package com.lorvemex.core.localisation;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class Locale implements ILocale, Serializable, com.lorvemex.core.entities.IKeyedEntity<com.lorvemex.core.entities.IEntityKey>
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "locale");

	private String id;
	private String description;

	public Locale()
	{
	}

	public Locale(java.util.Locale locale)
	{
		id = locale.toLanguageTag();
		description = locale.getDisplayName(java.util.Locale.ENGLISH);
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public java.util.Locale getLocale()
	{
		return java.util.Locale.forLanguageTag(id);
	}

	@Override
	public String toString()
	{
		return id;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public com.lorvemex.core.entities.IEntityKey getKey()
	{
		return new LocaleKey(id);
	}

	public void setKeyProperties(com.lorvemex.core.entities.IEntityKey key)
	{
		id = ((LocaleKey) key).getId();
	}
}
