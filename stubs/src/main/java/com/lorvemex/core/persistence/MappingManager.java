/* Stand-in for the absent framework: the storage mapping of each entity, derived from the entity class
 * that EntityFactory registers for its QName. The table is named after the entity (applicationProcessLogEntry
 * -> APPLICATION_PROCESS_LOG_ENTRY); each readable and writable property of a simple type (text, number,
 * boolean, date, enum, QName, Locale) gets a column named the same way. Strings are as long as their
 * setter's @ValidateString allows. */
package com.lorvemex.core.persistence;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.validators.ValidateString;

public final class MappingManager
{
	private static final MappingManager INSTANCE = new MappingManager();
	private static final int MAX_VARCHAR = 16777216;

	private final Map<QName, IEntityMapping> mappings = new ConcurrentHashMap<QName, IEntityMapping>();

	private MappingManager()
	{
	}

	public static MappingManager getInstance()
	{
		return INSTANCE;
	}

	/** The mapping of the entity; IllegalArgumentException when no entity class is registered for it. */
	public IEntityMapping getMapping(QName entityQName)
	{
		IEntityMapping mapping = findMapping(entityQName);
		if (mapping == null)
		{
			throw new IllegalArgumentException("No entity is registered as " + entityQName);
		}
		return mapping;
	}

	/** The mapping of the entity, or null when no entity class is registered for it. */
	public IEntityMapping findMapping(QName entityQName)
	{
		IEntityMapping mapping = mappings.get(entityQName);
		if (mapping == null)
		{
			Class<?> entityClass = EntityFactory.getInstance().getEntityClass(entityQName);
			if (entityClass == null)
			{
				return null;
			}
			mapping = derive(entityQName, entityClass);
			mappings.put(entityQName, mapping);
		}
		return mapping;
	}

	/** APPLICATION_PROCESS_LOG_ENTRY for applicationProcessLogEntry. */
	public static String toSQLName(String name)
	{
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && i > 0 && !Character.isUpperCase(name.charAt(i - 1)))
			{
				sql.append('_');
			}
			sql.append(Character.isLetterOrDigit(c) ? Character.toUpperCase(c) : '_');
		}
		return sql.toString();
	}

	private static IEntityMapping derive(QName entityQName, Class<?> entityClass)
	{
		Set<String> keyNames = keyComponentNames(entityClass);
		Map<String, IPropertyMapping> properties = new TreeMap<String, IPropertyMapping>();
		for (Method getter : entityClass.getMethods())
		{
			String property = propertyName(getter);
			if (property == null || Modifier.isStatic(getter.getModifiers()))
			{
				continue;
			}
			Method setter = findSetter(entityClass, property, getter.getReturnType());
			String columnType = setter == null ? null : columnType(getter.getReturnType(), setter);
			if (columnType != null)
			{
				boolean timestamp = "lastUpdated".equals(property) && ITimestampedEntity.class.isAssignableFrom(entityClass);
				properties.put(property, new PropertyMapping(property, toSQLName(property), getter.getReturnType(), columnType,
					keyNames.contains(property), timestamp, getter, setter));
			}
		}
		return new EntityMapping(entityQName, entityClass, toSQLName(entityQName.getLocalPart()),
			new ArrayList<IPropertyMapping>(properties.values()));
	}

	private static String propertyName(Method getter)
	{
		String name = getter.getName();
		int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
		if (prefix == 0 || name.length() == prefix || getter.getParameterCount() != 0 || getter.getReturnType() == void.class)
		{
			return null;
		}
		String rest = name.substring(prefix);
		return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
	}

	private static Method findSetter(Class<?> type, String property, Class<?> valueType)
	{
		try
		{
			return type.getMethod("set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), valueType);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/** The column type for a property of this type, or null when it is not stored in a column. */
	private static String columnType(Class<?> type, Method setter)
	{
		if (type == String.class)
		{
			ValidateString lengths = setter.getAnnotation(ValidateString.class);
			int length = lengths == null || lengths.maxLength() > MAX_VARCHAR ? MAX_VARCHAR : Math.max(1, lengths.maxLength());
			return "VARCHAR(" + length + ")";
		}
		if (type == int.class || type == Integer.class || type == short.class || type == Short.class)
		{
			return "INTEGER";
		}
		if (type == long.class || type == Long.class)
		{
			return "BIGINT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class)
		{
			return "DOUBLE";
		}
		if (type == boolean.class || type == Boolean.class)
		{
			return "BOOLEAN";
		}
		if (type == BigDecimal.class)
		{
			return "DECIMAL(38,10)";
		}
		if (Date.class.isAssignableFrom(type))
		{
			return "TIMESTAMP";
		}
		if (com.lorvemex.core.localisation.ILocaleStrings.class.isAssignableFrom(type))
		{
			return "OTHER";
		}
		if (type.isEnum() || type == QName.class || type == Locale.class)
		{
			return "VARCHAR(1000)";
		}
		return null;
	}

	/** The names of the key's parts, from a key made by the entity. */
	private static Set<String> keyComponentNames(Class<?> entityClass)
	{
		Set<String> names = new HashSet<String>();
		try
		{
			if (IKeyedEntity.class.isAssignableFrom(entityClass) && !Modifier.isAbstract(entityClass.getModifiers()))
			{
				IEntityKey key = ((IKeyedEntity<?>) entityClass.getDeclaredConstructor().newInstance()).getKey();
				if (key instanceof BaseEntityKey)
				{
					for (String[] component : ((BaseEntityKey) key).getComponents())
					{
						names.add(component[0]);
					}
				}
			}
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// no key parts known
		}
		return names;
	}
}
