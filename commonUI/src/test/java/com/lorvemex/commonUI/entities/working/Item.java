/*
 * Defines the principal entity of the working-copy grid: an item keyed by its code, with a name, a
 * price and a launch date. Unlike TestItem, its id is a field of its own, so setId leaves the code
 * that getKey returns unchanged. Key keeps the code in a package-private field, which
 * setKeyProperties reads directly.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.validators.Required;
import java.util.Date;
import javax.xml.namespace.QName;

/** A stored entity for the working-copy tests: the principal of the grid. */
public class Item implements IKeyedEntity<Item.Key>
{
	private static final long serialVersionUID = 1L;
	public static final QName QNAME = new QName("urn:test", "item");

	private String itemCode;
	private String name;
	private Long price;
	private Date launchDate;
	/**
	 * Held apart from itemCode, and read and written only through getId and setId.
	 */
	private String id;

	public static class Key extends BaseEntityComplexKey
	{
		private static final long serialVersionUID = 1L;
		String code;

		public Key()
		{
		}

		public Key(String code)
		{
			this.code = code;
		}

		@Override
		public QName getKeyedEntityQName()
		{
			return QNAME;
		}

		@Override
		public String[][] getComponents()
		{
			// Uses the same component name as the entity property, with one pair only.
			return new String[][] {{"itemCode", code}};
		}
	}

	public Item()
	{
	}

	public Item(String itemCode, String name, Long price)
	{
		this.itemCode = itemCode;
		this.name = name;
		this.price = price;
	}

	/**
	 * The annotation is fully qualified because the nested Key class would otherwise shadow it.
	 */
	@com.lorvemex.core.validators.Key
	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}

	public String getItemCode()
	{
		return itemCode;
	}

	/**
	 * Marks name as required. The grid test expects "A value is required" when it is blank.
	 */
	@Required
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setPrice(Long price)
	{
		this.price = price;
	}

	public Long getPrice()
	{
		return price;
	}

	public void setLaunchDate(Date launchDate)
	{
		this.launchDate = launchDate;
	}

	public Date getLaunchDate()
	{
		return launchDate;
	}

	@Override
	public Key getKey()
	{
		return new Key(itemCode);
	}

	@Override
	public void setKeyProperties(Key key)
	{
		itemCode = key.code;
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

	@Override
	public QName getEntityQName()
	{
		return QNAME;
	}
}
