/* Stand-in for the absent framework: the data of a process, keyed by data type name. */
package com.lorvemex.core.application.process;

import java.io.Serializable;

public interface IApplicationProcessData extends Iterable<IApplicationProcessDataType>, Serializable
{
	<T> T getData(IApplicationProcessDataType type) throws NoApplicationDataElementException;

	<T> T getData(String name) throws NoApplicationDataElementException;

	void setData(IApplicationProcessDataType type, Object value) throws ApplicationProcessException;

	void setData(String name, Object value);

	void put(String name, Object value);

	Object get(String name);

	Object remove(String name);

	boolean containsData(IApplicationProcessDataType type);

	boolean containsData(String name);

	boolean containsNotNullData(IApplicationProcessDataType type);

	boolean containsNotNullData(String name);

	String getStringData(String name, String defaultValue);

	Boolean getBooleanData(String name, Boolean defaultValue);

	Integer getIntegerData(String name, Integer defaultValue);

	Long getLongData(String name, Long defaultValue);

	void addAll(IApplicationProcessData data);

	int size();

	/** The value under the type's name, or null. */
	default Object get(IApplicationProcessDataType type)
	{
		return get(type.getName());
	}


	/** Removes the value under the type's name; returns it, or null. */
	default Object remove(IApplicationProcessDataType type)
	{
		return remove(type.getName());
	}

	/** True when the data holds at least one item. */
	default boolean containsAnyData()
	{
		return iterator().hasNext();
	}
}
