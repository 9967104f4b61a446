/* Stand-in for the absent framework: the key of a generated-id sequence, its name. */
package com.lorvemex.core.generatedId;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;

public class GeneratedIdKey extends BaseEntityKey
{
	private static final long serialVersionUID = 1L;

	private String name;

	public GeneratedIdKey()
	{
	}

	public GeneratedIdKey(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public QName getKeyedEntityQName()
	{
		return GeneratedId.ENTITY_QNAME;
	}

	public String[][] getComponents()
	{
		return new String[][] {{"name", name}};
	}
}
