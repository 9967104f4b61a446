/* Stand-in for the absent framework: reading required and optional items of process data. */
package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class UIActionFunctions
{
	private UIActionFunctions()
	{
	}

	/** The item's value; fails when the item is absent or null. */
	@SuppressWarnings("unchecked")
	public static <T> T getRequiredDataItem(IApplicationProcessData data, String name) throws ApplicationProcessException
	{
		Object value = data.get(name);
		if (value == null)
		{
			throw new ApplicationProcessException("MissingData", "The variable '" + name + "' is required as an input");
		}
		return (T) value;
	}

	public static <T> T getRequiredDataItem(IApplicationProcessData data, IApplicationProcessDataType type) throws ApplicationProcessException
	{
		return getRequiredDataItem(data, type.getName());
	}

	/** The item's value, or null when absent. */
	public static <T> T getOptionalDataItem(IApplicationProcessData data, String name)
	{
		return getOptionalDataItem(data, name, null);
	}

	public static <T> T getOptionalDataItem(IApplicationProcessData data, IApplicationProcessDataType type)
	{
		return getOptionalDataItem(data, type.getName(), null);
	}

	/** The item's value, or the default when absent or null. */
	@SuppressWarnings("unchecked")
	public static <T> T getOptionalDataItem(IApplicationProcessData data, String name, T defaultValue)
	{
		Object value = data.get(name);
		return value == null ? defaultValue : (T) value;
	}

	public static <T> T getOptionalDataItem(IApplicationProcessData data, IApplicationProcessDataType type, T defaultValue)
	{
		return getOptionalDataItem(data, type.getName(), defaultValue);
	}
}
