/* Stand-in for the absent framework: reads UI entity mappings from the class path, one properties file per
 * entity, uiEntityMappings/<entity local name>.properties, a line per property:
 * <property>=<PropertyType>[,<related key QName as {namespace}local>]. */
package com.lorvemex.coreUI.entities.mapping;

import com.lorvemex.core.servers.LockType;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.xml.namespace.QName;

public class UIEntityMappingFileServer implements IUIEntityMappingServer
{
	@Override
	public IUIEntityMapping load(UIEntityMappingKey key, LockType lockType) throws UIEntityMappingException
	{
		QName entityQName = key.getEntityQName();
		String resource = "uiEntityMappings/" + entityQName.getLocalPart() + ".properties";
		Properties lines = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource))
		{
			if (in == null)
			{
				throw new UIEntityMappingException("No UI entity mapping " + resource, null);
			}
			lines.load(in);
		}
		catch (java.io.IOException | RuntimeException e)
		{
			throw new UIEntityMappingException("Cannot read UI entity mapping " + resource, e);
		}
		Map<String, IUIPropertyMapping> properties = new HashMap<String, IUIPropertyMapping>();
		for (String name : lines.stringPropertyNames())
		{
			String[] parts = lines.getProperty(name).split(",", 2);
			PropertyType type = PropertyType.valueOf(parts[0].trim());
			QName related = parts.length > 1 ? QName.valueOf(parts[1].trim()) : null;
			properties.put(name, new PropertyMapping(name, type, related));
		}
		return new EntityMapping(entityQName, properties);
	}

	private static final class EntityMapping implements IUIEntityMapping
	{
		private static final long serialVersionUID = 1L;
		private final QName entityQName;
		private final Map<String, IUIPropertyMapping> properties;

		EntityMapping(QName entityQName, Map<String, IUIPropertyMapping> properties)
		{
			this.entityQName = entityQName;
			this.properties = properties;
		}

		@Override
		public QName getEntityQName()
		{
			return entityQName;
		}

		@Override
		public IUIPropertyMapping getPropertyMapping(String propertyName)
		{
			return properties.get(propertyName);
		}
	}

	private static final class PropertyMapping implements IUIPropertyMapping
	{
		private static final long serialVersionUID = 1L;
		private final String propertyName;
		private final PropertyType dataType;
		private final QName relatedKeyName;

		PropertyMapping(String propertyName, PropertyType dataType, QName relatedKeyName)
		{
			this.propertyName = propertyName;
			this.dataType = dataType;
			this.relatedKeyName = relatedKeyName;
		}

		@Override
		public String getPropertyName()
		{
			return propertyName;
		}

		@Override
		public PropertyType getDataType()
		{
			return dataType;
		}

		@Override
		public QName getRelatedKeyName()
		{
			return relatedKeyName;
		}
	}
}
