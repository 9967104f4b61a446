/* Stand-in for the absent framework: the list a selection filter offers (kept out of the generic
 * ISelectionListFilter so that filters declared against its raw type keep this signature). */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;

public interface IListSource
{
	/** The choices, given the other filters of the list (a dependent filter is narrowed by them). */
	@SuppressWarnings("rawtypes")
	List getList(List<IListFilter> filters, Locale locale) throws ListFilterException;
}
