/* Stand-in for the absent framework: a key and description, with the row data of its list's columns. */
package com.lorvemex.core.database.list;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleListElement<K> implements ISimpleListElement<K>
{
	private static final long serialVersionUID = 1L;

	protected K key;
	protected String description;
	protected final Map<String, Object> data = new LinkedHashMap<String, Object>();
	protected int indentationLevel;

	public SimpleListElement()
	{
	}

	public SimpleListElement(K key, String description)
	{
		this.key = key;
		this.description = description;
	}

	/** An element of the list: the values are those of the list's columns, in order. */
	public SimpleListElement(IDataList<?> list, Object[] values, K key, String description)
	{
		this(key, description);
		String[] names = list == null ? null : list.getPropertyNames();
		for (int i = 0; names != null && values != null && i < names.length && i < values.length; i++)
		{
			data.put(names[i], values[i]);
		}
	}

	public K getKey()
	{
		return key;
	}

	public void setKey(K key)
	{
		this.key = key;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Map<String, Object> getData()
	{
		return data;
	}

	public int getIndentationLevel()
	{
		return indentationLevel;
	}

	public void setIndentationLevel(int indentationLevel)
	{
		this.indentationLevel = indentationLevel;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ISimpleListElement && java.util.Objects.equals(key, ((ISimpleListElement<?>) o).getKey());
	}

	@Override
	public int hashCode()
	{
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString()
	{
		return String.valueOf(key) + "=" + (description == null && !data.isEmpty() ? data : description);
	}

	private boolean selected;

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
