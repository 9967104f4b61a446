/* Stand-in for the absent framework: a property stored in a column. */
package com.lorvemex.core.persistence.mapping;

import java.lang.reflect.Method;

public class PropertyMapping implements IPropertyMapping
{
	private final String propertyName;
	private final String columnName;
	private final Class<?> propertyClass;
	private final String columnType;
	private final boolean key;
	private final boolean timestamp;
	final Method getter;
	final Method setter;

	public PropertyMapping(String propertyName, String columnName, Class<?> propertyClass, String columnType,
		boolean key, boolean timestamp, Method getter, Method setter)
	{
		this.propertyName = propertyName;
		this.columnName = columnName;
		this.propertyClass = propertyClass;
		this.columnType = columnType;
		this.key = key;
		this.timestamp = timestamp;
		this.getter = getter;
		this.setter = setter;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public Class<?> getPropertyClass()
	{
		return propertyClass;
	}

	public String getColumnType()
	{
		return columnType;
	}

	public boolean getIsKey()
	{
		return key;
	}

	public boolean getIsPrimaryKey()
	{
		return key;
	}

	public boolean getIsTimestamp()
	{
		return timestamp;
	}

	public boolean getIsObjectXML()
	{
		return false;
	}

	public boolean getIsDescriptionProperty()
	{
		return "description".equals(propertyName);
	}

	public Method getGetter()
	{
		return getter;
	}

	public Method getSetter()
	{
		return setter;
	}
}
