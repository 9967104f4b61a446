/*
 * Defines a test entity keyed by a single itemId string, carrying a name, a selection flag, a
 * timestamp and a localised description. A static block registers the class under QNAME when the
 * class is first initialised. Any lookup by QNAME therefore only finds it after TestItem has been
 * loaded. The nested Key holds the same itemId: getKey builds a fresh Key, and setKeyProperties
 * copies one back.
 */
package com.lorvemex.commonUI.entities.processes;

import java.util.Date;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.validators.Required;

/** A small keyed, timestamped entity for the entity tests, registered with the entity factory. */
public class TestItem implements IKeyedEntity<TestItem.Key>, ITimestampedEntity
{
	private static final long serialVersionUID = 1L;
	public static final QName QNAME = new QName("urn:test", "testItem");

	static
	{
		// Runs once per class load, not per instance, so constructing more items does not register
		// the class again.
		EntityFactory.getInstance().register(QNAME, TestItem.class);
	}

	private String itemId;
	private String name;
	private Boolean selected;
	private Date lastUpdated;
	private com.lorvemex.core.localisation.ILocaleStrings description;

	public TestItem()
	{
	}

	public TestItem(String itemId, String name)
	{
		this.itemId = itemId;
		this.name = name;
	}

	public static class Key extends BaseEntityKey
	{
		private static final long serialVersionUID = 1L;
		private String itemId;

		public Key()
		{
		}

		public Key(String itemId)
		{
			this.itemId = itemId;
		}

		@Required
		public void setItemId(String itemId)
		{
			this.itemId = itemId;
		}

		public String getItemId()
		{
			return itemId;
		}

		public QName getKeyedEntityQName()
		{
			return QNAME;
		}

		/**
		 * Pairs each key property name with its value. With one pair, two keys match exactly when
		 * their itemId values match.
		 */
		public String[][] getComponents()
		{
			return new String[][] { { "itemId", itemId } };
		}
	}

	public QName getEntityQName()
	{
		return QNAME;
	}

	/**
	 * Builds a new Key on each call, so changing the returned key leaves the entity as it was.
	 */
	public Key getKey()
	{
		return new Key(itemId);
	}

	public void setKeyProperties(Key key)
	{
		// Reads the nested class's private field directly, which Java allows inside the enclosing
		// class.
		itemId = key.itemId;
	}

	/**
	 * The id and the key share the itemId field, so setId also changes what getKey returns.
	 */
	public String getId()
	{
		return itemId;
	}

	public void setId(String id)
	{
		itemId = id;
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Boolean getSelected()
	{
		return selected;
	}

	public void setSelected(Boolean selected)
	{
		this.selected = selected;
	}

	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public com.lorvemex.core.localisation.ILocaleStrings getDescription()
	{
		return description;
	}

	public void setDescription(com.lorvemex.core.localisation.ILocaleStrings description)
	{
		this.description = description;
	}
}
