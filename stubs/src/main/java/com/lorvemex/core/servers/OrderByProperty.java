/* Stand-in for the absent framework: a property a list is sorted by. */
package com.lorvemex.core.servers;

import java.io.Serializable;

public class OrderByProperty implements Serializable, IOrderByProperty
{
	private static final long serialVersionUID = 1L;

	private final String propertyName;
	private final SortDirection sortDirection;

	public OrderByProperty(String propertyName, SortDirection sortDirection)
	{
		this.propertyName = propertyName;
		this.sortDirection = sortDirection == null ? SortDirection.ASCENDING : sortDirection;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public SortDirection getSortDirection()
	{
		return sortDirection;
	}

	@Override
	public String toString()
	{
		return propertyName + " " + sortDirection;
	}
}
