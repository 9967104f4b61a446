/* Stand-in for the absent framework: the registry of entity classes by entity QName. It is filled from
 * every "lorvemex-entities.properties" on the classpath (lines: entity class = [server class][|message
 * bundle base name]) and by callers through register(). A keyed entity's key is known by the key's QName. */
package com.lorvemex.core.factories;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.utilities.Logger;

public class EntityFactory implements IEntityFactory
{
	public static final String SETTINGS_RESOURCE = "lorvemex-entities.properties";

	private static final Logger logger = Logger.getLogger(EntityFactory.class);
	private static EntityFactory instance;

	private final Map<QName, Class<? extends IEntity>> entities = new LinkedHashMap<QName, Class<? extends IEntity>>();
	private final Map<QName, String> serverClasses = new LinkedHashMap<QName, String>();
	private final Map<QName, String> messageBaseNames = new LinkedHashMap<QName, String>();

	public static synchronized EntityFactory getInstance()
	{
		if (instance == null)
		{
			instance = new EntityFactory();
			instance.loadSettings();
		}
		return instance;
	}

	/** Registers the entity class under the QName that its instances give. */
	public QName register(Class<? extends IEntity> entityClass)
	{
		QName qname = newInstance(entityClass).getEntityQName();
		register(qname, entityClass);
		return qname;
	}

	public synchronized void register(QName entityQName, Class<? extends IEntity> entityClass)
	{
		entities.put(entityQName, entityClass);
	}

	public synchronized void registerServerClass(QName entityQName, String serverClassName)
	{
		serverClasses.put(entityQName, serverClassName);
	}

	public synchronized void registerMessageBaseName(QName entityQName, String baseName)
	{
		messageBaseNames.put(entityQName, baseName);
	}

	/** The entity class registered under the QName, or null. */
	public synchronized Class<? extends IEntity> getEntityClass(QName entityQName)
	{
		return entities.get(entityQName);
	}

	/** The server class name registered for the entity, or null. */
	public synchronized String getServerClassName(QName entityQName)
	{
		return serverClasses.get(entityQName);
	}

	public synchronized List<QName> getEntityQNames()
	{
		return new ArrayList<QName>(entities.keySet());
	}

	/** The entity, or for a key's QName (its entity's name with "Key") a new, empty key of that entity. */
	public IEntity getEntityByName(QName entityQName) throws UnknownEntityException
	{
		Class<? extends IEntity> entityClass = getEntityClass(entityQName);
		QName keyed = new QName(entityQName.getNamespaceURI(), entityQName.getLocalPart().replaceFirst("Key$", ""));
		if (entityClass == null && !keyed.equals(entityQName) && getEntityClass(keyed) != null)
		{
			return getEntityKeyByName(keyed);
		}
		if (entityClass == null)
		{
			throw new UnknownEntityException("Unknown entity " + entityQName);
		}
		return newInstance(entityClass);
	}

	public IEntity getEntityByName(String name, String namespace) throws UnknownEntityException
	{
		return getEntityByName(new QName(namespace, name));
	}

	/** A new, empty key of the entity. */
	public IEntityKey getEntityKeyByName(QName entityQName) throws UnknownEntityException
	{
		IEntity entity = getEntityByName(entityQName);
		if (!(entity instanceof IKeyedEntity))
		{
			throw new UnknownEntityException("Entity " + entityQName + " has no key");
		}
		IEntityKey key = ((IKeyedEntity<?>) entity).getKey();
		try
		{
			return key.getClass().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			return key;
		}
	}

	public IEntityKey getEntityKeyByName(String name, String namespace) throws UnknownEntityException
	{
		return getEntityKeyByName(new QName(namespace, name));
	}

	/** The QName of the most general registered entity class that this entity's class extends. */
	public synchronized QName getBaseEntityName(QName entityQName) throws UnknownEntityException
	{
		Class<? extends IEntity> baseClass = entities.get(entityQName);
		QName base = entityQName;
		for (Map.Entry<QName, Class<? extends IEntity>> entry : entities.entrySet())
		{
			if (baseClass != null && entry.getValue() != baseClass && entry.getValue().isAssignableFrom(baseClass))
			{
				base = entry.getKey();
				baseClass = entry.getValue();
			}
		}
		return base;
	}

	/** The registered entities whose classes extend (or are) the base entity's class. */
	public synchronized List<QName> getEntityQNamesForBase(QName baseEntityQName) throws UnknownEntityException
	{
		Class<? extends IEntity> base = entities.get(baseEntityQName);
		if (base == null)
		{
			throw new UnknownEntityException("Unknown entity " + baseEntityQName);
		}
		List<QName> qnames = new ArrayList<QName>();
		for (Map.Entry<QName, Class<? extends IEntity>> entry : entities.entrySet())
		{
			if (base.isAssignableFrom(entry.getValue()))
			{
				qnames.add(entry.getKey());
			}
		}
		return qnames;
	}

	public boolean isAssignableFrom(IEntity entity, QName entityQName)
	{
		Class<? extends IEntity> type = getEntityClass(entityQName);
		if (type == null)
		{
			throw new EntityResolveException("Unknown entity " + entityQName);
		}
		return type.isInstance(entity);
	}

	public synchronized String getMessageBaseName(QName entityQName) throws UnknownEntityException
	{
		String baseName = messageBaseNames.get(entityQName);
		if (baseName == null)
		{
			throw new UnknownEntityException("No message bundle is registered for entity " + entityQName);
		}
		return baseName;
	}

	private static IEntity newInstance(Class<? extends IEntity> entityClass)
	{
		try
		{
			return entityClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new EntityResolveException("Cannot create entity " + entityClass.getName() + ": " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadSettings()
	{
		try
		{
			Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(SETTINGS_RESOURCE);
			while (resources.hasMoreElements())
			{
				Properties settings = new Properties();
				try (InputStream in = resources.nextElement().openStream())
				{
					settings.load(in);
				}
				for (String className : settings.stringPropertyNames())
				{
					try
					{
						QName qname = register((Class<? extends IEntity>) Class.forName(className));
						String[] parts = settings.getProperty(className).split("\\|", -1);
						if (!parts[0].trim().isEmpty())
						{
							registerServerClass(qname, parts[0].trim());
						}
						if (parts.length > 1 && !parts[1].trim().isEmpty())
						{
							registerMessageBaseName(qname, parts[1].trim());
						}
					}
					catch (ClassNotFoundException | RuntimeException e)
					{
						logger.log(1000, "Cannot register entity " + className, e);
					}
				}
			}
		}
		catch (IOException e)
		{
			logger.log(1000, "Cannot read " + SETTINGS_RESOURCE, e);
		}
	}
}
