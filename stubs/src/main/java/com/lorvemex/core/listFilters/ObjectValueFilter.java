/* Stand-in for the absent framework: a filter on a property being one of given values. */
package com.lorvemex.core.listFilters;

public class ObjectValueFilter extends ListFilter
{
	private static final long serialVersionUID = 1L;

	public ObjectValueFilter(String propertyName)
	{
		super(propertyName);
	}

	public String getPropertyName()
	{
		return getId();
	}
}
