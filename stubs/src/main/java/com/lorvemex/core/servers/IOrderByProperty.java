/* Stand-in for the absent framework: a property that a list is sorted by. */
package com.lorvemex.core.servers;

public interface IOrderByProperty
{
	String getPropertyName();

	SortDirection getSortDirection();
}
