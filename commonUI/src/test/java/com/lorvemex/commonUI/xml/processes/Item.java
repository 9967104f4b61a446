package com.lorvemex.commonUI.xml.processes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IEntity;

/** A small entity that the tests of the document and data format jobs bind, print and index. */
@XmlRootElement(name = "item", namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class Item implements IEntity
{
	private static final long serialVersionUID = 1L;

	private String name;
	private int quantity;

	/**
	 * JAXB needs this no-argument constructor to create the item when it binds XML back to an
	 * object.
	 */
	public Item()
	{
	}

	public Item(String name, int quantity)
	{
		this.name = name;
		this.quantity = quantity;
	}

	public String getName()
	{
		return name;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public QName getEntityQName()
	{
		return new QName("http://www.lorvemex.com/core", "item", "core");
	}
}
