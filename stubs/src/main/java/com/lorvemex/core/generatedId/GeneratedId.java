/* Stand-in for the absent framework: a named sequence of generated ids and the last id it gave. */
package com.lorvemex.core.generatedId;

import javax.xml.namespace.QName;

/**
 * The name doubles as id and key: getId, setId, setKeyProperties and the key all use it.
 */
public class GeneratedId implements IGeneratedId
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "generatedId");

	private String name;
	private Long lastGeneratedId;

	public GeneratedId()
	{
	}

	public GeneratedId(String name, Long lastGeneratedId)
	{
		this.name = name;
		this.lastGeneratedId = lastGeneratedId;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public GeneratedIdKey getKey()
	{
		return new GeneratedIdKey(name);
	}

	public void setKeyProperties(GeneratedIdKey key)
	{
		name = key.getName();
	}

	public String getId()
	{
		return name;
	}

	public void setId(String id)
	{
		name = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Long getLastGeneratedId()
	{
		return lastGeneratedId;
	}

	public void setLastGeneratedId(Long lastGeneratedId)
	{
		this.lastGeneratedId = lastGeneratedId;
	}
}
