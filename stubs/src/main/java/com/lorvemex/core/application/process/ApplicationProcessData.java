/* Stand-in for the absent framework: process data held in insertion order. */
package com.lorvemex.core.application.process;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApplicationProcessData implements IApplicationProcessData
{
	private static final long serialVersionUID = 1L;

	private final Map<String, IApplicationProcessDataType> types = new LinkedHashMap<>();
	private final Map<String, Object> values = new LinkedHashMap<>();

	public ApplicationProcessData()
	{
	}

	public ApplicationProcessData(IApplicationProcessData data)
	{
		addAll(data);
	}

	@SuppressWarnings("unchecked")
	public <T> T getData(IApplicationProcessDataType type) throws NoApplicationDataElementException
	{
		return (T) getData(type.getName());
	}

	@SuppressWarnings("unchecked")
	public <T> T getData(String name) throws NoApplicationDataElementException
	{
		if (!values.containsKey(name))
		{
			throw new NoApplicationDataElementException(name);
		}
		return (T) values.get(name);
	}

	public void setData(IApplicationProcessDataType type, Object value)
	{
		types.put(type.getName(), type);
		values.put(type.getName(), value);
	}

	public void setData(String name, Object value)
	{
		IApplicationProcessDataType known = types.get(name);
		setData(known != null ? known : new ApplicationProcessDataType(name,
			value == null ? Object.class.getName() : value.getClass().getName()), value);
	}

	public void put(String name, Object value)
	{
		setData(name, value);
	}

	public Object get(String name)
	{
		return values.get(name);
	}

	public Object remove(String name)
	{
		types.remove(name);
		return values.remove(name);
	}

	public boolean containsData(IApplicationProcessDataType type)
	{
		return containsData(type.getName());
	}

	public boolean containsData(String name)
	{
		return values.containsKey(name);
	}

	public boolean containsNotNullData(IApplicationProcessDataType type)
	{
		return containsNotNullData(type.getName());
	}

	public boolean containsNotNullData(String name)
	{
		return values.get(name) != null;
	}

	public String getStringData(String name, String defaultValue)
	{
		Object v = values.get(name);
		return v == null ? defaultValue : v.toString();
	}

	public Boolean getBooleanData(String name, Boolean defaultValue)
	{
		Object v = values.get(name);
		return v == null ? defaultValue : v instanceof Boolean ? (Boolean) v : Boolean.valueOf(v.toString());
	}

	public Integer getIntegerData(String name, Integer defaultValue)
	{
		Object v = values.get(name);
		return v == null ? defaultValue : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
	}

	public Long getLongData(String name, Long defaultValue)
	{
		Object v = values.get(name);
		return v == null ? defaultValue : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
	}

	public void addAll(IApplicationProcessData data)
	{
		if (data == null)
		{
			return;
		}
		for (IApplicationProcessDataType type : data)
		{
			setData(type, data.get(type.getName()));
		}
	}

	public int size()
	{
		return values.size();
	}

	public Iterator<IApplicationProcessDataType> iterator()
	{
		return types.values().iterator();
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
