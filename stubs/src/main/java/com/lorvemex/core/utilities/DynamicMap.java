/* Stand-in for the absent framework: a read-only map from entity keys to a property of the entity: get(key)
 * loads the entity from its entity server and returns the property (a localised text in the map's locale).
 * A key that is not an entity key is made one by the key adapter, or as a key of the named entity whose id
 * property takes the value, or read from the object's default key property. */
package com.lorvemex.core.utilities;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;

public class DynamicMap<K extends IEntityKey, V> extends AbstractMap<K, V> implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	/** Makes the entity key for a value used as a key of the map. */
	public interface IKeyAdapter<K extends IEntityKey> extends java.io.Serializable
	{
		K getKey(Object value);
	}

	private final String propertyName;
	private final String defaultKeyProperty;
	private final Locale locale;
	private IKeyAdapter<K> keyAdapter;
	private QName keyName;
	private String keyIdProperty;
	private boolean ignoreMissingEntities;

	public DynamicMap(String propertyName)
	{
		this(propertyName, null, null);
	}

	public DynamicMap(String propertyName, String defaultKeyProperty)
	{
		this(propertyName, defaultKeyProperty, null);
	}

	public DynamicMap(String propertyName, Locale locale)
	{
		this(propertyName, null, locale);
	}

	public DynamicMap(String propertyName, String defaultKeyProperty, Locale locale)
	{
		this.propertyName = propertyName;
		this.defaultKeyProperty = defaultKeyProperty;
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public void setKeyAdapter(IKeyAdapter<K> keyAdapter)
	{
		this.keyAdapter = keyAdapter;
	}

	/** Keys are made as keys of this entity, the value set as their id property. */
	public void setKeyName(QName keyName, String keyIdProperty)
	{
		this.keyName = keyName;
		this.keyIdProperty = keyIdProperty;
	}

	public void setIgnoreMissingEntities(boolean ignoreMissingEntities)
	{
		this.ignoreMissingEntities = ignoreMissingEntities;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V get(Object key)
	{
		if (key == null)
		{
			return null;
		}
		try
		{
			IEntityKey entityKey = toKey(key);
			IServer<?, ?> server = EntityServerProxy.getServer(entityKey.getKeyedEntityQName());
			Object value = PropertyAccessFunctions.invokeGetter(server.load(entityKey, LockType.READ_LOCK), propertyName);
			return (V) (value instanceof ILocaleStrings ? ((ILocaleStrings) value).getString(locale) : value);
		}
		catch (NoSuchRecordException e)
		{
			if (ignoreMissingEntities)
			{
				return null;
			}
			throw new IllegalArgumentException("No entity for " + key, e);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read " + propertyName + " of the entity of " + key, e);
		}
	}

	private IEntityKey toKey(Object key) throws Exception
	{
		if (keyAdapter != null)
		{
			return keyAdapter.getKey(key);
		}
		if (keyName != null)
		{
			IEntityKey entityKey = EntityFactory.getInstance().getEntityKeyByName(keyName);
			PropertyAccessFunctions.invokeSetter(entityKey, keyIdProperty, key);
			return entityKey;
		}
		if (!(key instanceof IEntityKey) && defaultKeyProperty != null)
		{
			return (IEntityKey) PropertyAccessFunctions.invokeGetter(key, defaultKeyProperty);
		}
		return (IEntityKey) key;
	}

	@Override
	public boolean containsKey(Object key)
	{
		return get(key) != null;
	}

	/** The entities are loaded on demand: the map holds no entries of its own. */
	@Override
	public Set<Entry<K, V>> entrySet()
	{
		return Collections.emptySet();
	}
}
