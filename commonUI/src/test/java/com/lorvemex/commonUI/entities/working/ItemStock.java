/*
 * Defines the stock entity tied to an item: it is keyed by the same item code and carries a
 * quantity and a reorder level. The grid joins it to Item by itemCode on both sides, so a stock
 * key holds the same value as its item's key under a different QName. As in Item, the id is kept
 * apart from the key.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.IKeyedEntity;
import javax.xml.namespace.QName;

/** A stored entity for the working-copy tests: associated with an item by its code. */
public class ItemStock implements IKeyedEntity<ItemStock.Key>
{
	private static final long serialVersionUID = 1L;
	public static final QName QNAME = new QName("urn:test", "itemStock");

	private String itemCode;
	/**
	 * Boxed, so it may be null; the row validator treats null the same as zero.
	 */
	private Integer quantity;
	private Integer reorderLevel;
	/**
	 * Separate from itemCode; setId does not change the key.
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
			// Has the same component name and value as Item.Key. Only getKeyedEntityQName tells
			// the two apart.
			return new String[][] {{"itemCode", code}};
		}
	}

	public ItemStock()
	{
	}

	public ItemStock(String itemCode, Integer quantity)
	{
		this.itemCode = itemCode;
		this.quantity = quantity;
	}

	@com.lorvemex.core.validators.Key
	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public void setQuantity(Integer quantity)
	{
		this.quantity = quantity;
	}

	public Integer getQuantity()
	{
		return quantity;
	}

	public void setReorderLevel(Integer reorderLevel)
	{
		this.reorderLevel = reorderLevel;
	}

	public Integer getReorderLevel()
	{
		return reorderLevel;
	}

	@Override
	public Key getKey()
	{
		// Builds a new key from the current itemCode on each call.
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
