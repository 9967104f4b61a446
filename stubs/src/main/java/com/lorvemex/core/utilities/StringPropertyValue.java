/* Stand-in for the absent framework: a string property value. */
package com.lorvemex.core.utilities;

public class StringPropertyValue implements IStringPropertyValue
{
	private static final long serialVersionUID = 1L;
	private String value;

	public StringPropertyValue()
	{
	}

	public StringPropertyValue(String value)
	{
		this.value = value;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
