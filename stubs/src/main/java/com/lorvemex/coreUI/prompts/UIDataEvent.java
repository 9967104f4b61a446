/* Stand-in for the absent framework: a named event with data, sent to a view. */
package com.lorvemex.coreUI.prompts;

import java.io.Serializable;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class UIDataEvent implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final ApplicationProcessData data = new ApplicationProcessData();

	public UIDataEvent(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setData(IApplicationProcessDataType type, Object value)
	{
		data.put(type.getName(), value);
	}

	public IApplicationProcessData getData()
	{
		return data;
	}
}
