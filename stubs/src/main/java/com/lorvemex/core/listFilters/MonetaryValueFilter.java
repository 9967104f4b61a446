/* Stand-in for the absent framework: a list filter on an amount of money, held in minor units (a Long). */
package com.lorvemex.core.listFilters;

public class MonetaryValueFilter extends ListFilter implements IMonetaryValueFilter
{
	private static final long serialVersionUID = 1L;

	public MonetaryValueFilter(String id)
	{
		super(id);
	}
}
