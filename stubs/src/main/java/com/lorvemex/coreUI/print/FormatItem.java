/* Stand-in for the absent framework: an entity to format together with process data: the template reaches the
 * entity as item.entity and each data item as item.data['name']. */
package com.lorvemex.coreUI.print;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;

public class FormatItem implements IFormatItem
{
	private static final long serialVersionUID = 1L;

	private final IEntity entity;
	private final Map<String, Object> data = new HashMap<>();

	public FormatItem(IEntity entity)
	{
		this.entity = entity;
	}

	public IEntity getEntity()
	{
		return entity;
	}

	public Map<String, Object> getData()
	{
		return data;
	}

	public void addData(IApplicationProcessData processData)
	{
		for (IApplicationProcessDataType type : processData)
		{
			data.put(type.getName(), processData.get(type.getName()));
		}
	}
}
