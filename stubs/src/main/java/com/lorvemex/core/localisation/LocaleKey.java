/* Stand-in for the absent framework: the key of a locale record, its language tag. */
package com.lorvemex.core.localisation;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;

public class LocaleKey extends BaseEntityKey
{
	private static final long serialVersionUID = 1L;

	private String id;

	public LocaleKey()
	{
	}

	public LocaleKey(String id)
	{
		this.id = id;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	public QName getKeyedEntityQName()
	{
		return Locale.ENTITY_QNAME;
	}

	public String[][] getComponents()
	{
		return new String[][] {{"id", id}};
	}
}
