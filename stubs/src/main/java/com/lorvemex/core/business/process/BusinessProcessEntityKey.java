/* Stand-in for the absent framework: the base of the single-id keys of the business-process entities. */
package com.lorvemex.core.business.process;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;

public abstract class BusinessProcessEntityKey extends BaseEntityKey
{
	private static final long serialVersionUID = 1L;

	private final QName entityQName;
	private final String part;
	protected String value;

	protected BusinessProcessEntityKey(QName entityQName, String part, String value)
	{
		this.entityQName = entityQName;
		this.part = part;
		this.value = value;
	}

	public QName getKeyedEntityQName()
	{
		return entityQName;
	}

	public String[][] getComponents()
	{
		return new String[][] { { part, value } };
	}
}
