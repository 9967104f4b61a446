/* Stand-in for the absent framework: a selection filter listing the entities of an entity server. */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;

import com.lorvemex.core.database.list.IKeyedListElement;

@SuppressWarnings("rawtypes")
public interface IEntityListFilter extends IClickToPopulateListFilter<IKeyedListElement>
{
	List<IKeyedListElement> getList(List<IListFilter> filters, Locale locale) throws ListFilterException;
}
