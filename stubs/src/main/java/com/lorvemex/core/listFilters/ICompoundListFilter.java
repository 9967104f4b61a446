/* Stand-in for the absent framework: a filter made of other filters, all of which (or any one of which) must hold. */
package com.lorvemex.core.listFilters;

import java.util.List;

public interface ICompoundListFilter extends IListFilter
{
	List<IListFilter> getFilters();

	boolean getOrFilters();

	void setOrFilters(boolean orFilters);
}
