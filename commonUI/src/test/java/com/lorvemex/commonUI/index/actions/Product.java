/*
 * Defines a keyed entity with an id, a description and a price, plus its key type. When the class
 * loads, it registers both QNames with the entity factory. The key holds just the product id and
 * names the product QName as its keyed entity. getKey builds a new key from the current id, and
 * setKeyProperties, setId and setProductId all write that same id field.
 */
package com.lorvemex.commonUI.index.actions;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;

/** A stored entity with a price (in pence) that the index tests list, index and search. */
public class Product implements IKeyedEntity<Product.Key>
{
	private static final long serialVersionUID = 1L;
	public static final QName QNAME = new QName("urn:test", "product");

	/**
	 * This runs once, when the class is first initialised; the key is registered under the QName a
	 * new key instance reports.
	 */
	static
	{
		EntityFactory.getInstance().register(QNAME, Product.class);
		EntityFactory.getInstance().register(new Key().getEntityQName(), Key.class);
	}

	private String productId;
	private String description;
	private Long price;

	public Product()
	{
	}

	/**
	 * The primitive price is boxed into the Long field, so entities built this way never hold a
	 * null price.
	 */
	public Product(String productId, String description, long price)
	{
		this.productId = productId;
		this.description = description;
		this.price = price;
	}

	public static class Key extends BaseEntityKey
	{
		private static final long serialVersionUID = 1L;
		private String productId;

		public void setProductId(String productId)
		{
			this.productId = productId;
		}

		public String getProductId()
		{
			return productId;
		}

		public QName getKeyedEntityQName()
		{
			return QNAME;
		}

		/**
		 * A single component pairs the property name productId with the current id, which stays
		 * null if no id has been set.
		 */
		public String[][] getComponents()
		{
			return new String[][] { { "productId", productId } };
		}
	}

	public QName getEntityQName()
	{
		return QNAME;
	}

	/**
	 * Each call returns a new key, so changing it does not alter this entity.
	 */
	public Key getKey()
	{
		Key key = new Key();
		key.setProductId(productId);
		return key;
	}

	public void setKeyProperties(Key key)
	{
		productId = key.getProductId();
	}

	public String getId()
	{
		return productId;
	}

	public void setId(String id)
	{
		productId = id;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Long getPrice()
	{
		return price;
	}

	public void setPrice(Long price)
	{
		this.price = price;
	}
}
