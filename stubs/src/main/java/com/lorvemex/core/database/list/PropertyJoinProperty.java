/* Stand-in for the absent framework: a join on a property of one list equal to a property of the other. */
package com.lorvemex.core.database.list;

public class PropertyJoinProperty implements IPropertyJoinProperty
{
	private static final long serialVersionUID = 1L;

	private final String fromProperty;
	private final String toProperty;

	public PropertyJoinProperty(String fromProperty, String toProperty)
	{
		this.fromProperty = fromProperty;
		this.toProperty = toProperty;
	}

	public String getFromProperty()
	{
		return fromProperty;
	}

	public String getToProperty()
	{
		return toProperty;
	}
}
