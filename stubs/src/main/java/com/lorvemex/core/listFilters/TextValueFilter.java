/* Stand-in for the absent framework: a filter on a property being a given text. */
package com.lorvemex.core.listFilters;

public class TextValueFilter extends ListFilter
{
	private static final long serialVersionUID = 1L;

	public TextValueFilter(String id, String value)
	{
		super(id);
		setValues(value == null ? null : new Object[] { value });
	}
}
