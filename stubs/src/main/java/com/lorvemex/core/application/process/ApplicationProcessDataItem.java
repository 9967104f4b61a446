/* Stand-in for the absent framework: one item of process data: its type and value. */
package com.lorvemex.core.application.process;

public class ApplicationProcessDataItem<T> implements IApplicationProcessDataItem<T>
{
	private static final long serialVersionUID = 1L;
	private final IApplicationProcessDataType type;
	private final T value;

	public ApplicationProcessDataItem(IApplicationProcessDataType type, T value)
	{
		this.type = type;
		this.value = value;
	}

	@Override
	public IApplicationProcessDataType getType()
	{
		return type;
	}

	@Override
	public T getValue()
	{
		return value;
	}
}
