/* Stand-in for the absent framework: makes entities by their XML name: a class registered for the name, else the class of that name. */
package com.lorvemex.core.factories;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

public class EntityFactory
{
	private static final EntityFactory INSTANCE = new EntityFactory();
	private final Map<QName, Class<?>> classes = new ConcurrentHashMap<>();

	public static EntityFactory getInstance()
	{
		return INSTANCE;
	}

	public void registerEntity(QName name, Class<?> type)
	{
		classes.put(name, type);
	}

	/** The class registered for the name, or null. */
	public Class<?> getEntityClass(QName name)
	{
		return classes.get(name);
	}

	public Object getEntityByName(QName name)
	{
		Class<?> type = classes.get(name);
		try
		{
			if (type == null)
			{
				type = Class.forName(name.getLocalPart(), true, Thread.currentThread().getContextClassLoader());
			}
			return type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("No entity " + name, e);
		}
	}

	public Object getEntityByName(String name, String namespace)
	{
		return getEntityByName(new QName(namespace == null ? "" : namespace, name));
	}
}
