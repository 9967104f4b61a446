/* Stand-in for the absent framework: a selection filter over the list of an entity server. */
package com.lorvemex.core.listFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListMetaData;

@SuppressWarnings("rawtypes")
public abstract class EntityListFilter extends ClickToPopulateListFilter implements IEntityListFilter
{
	private static final long serialVersionUID = 1L;

	public EntityListFilter()
	{
	}

	public EntityListFilter(String id)
	{
		super(id);
	}

	@Override
	public String getType()
	{
		return FilterTypes.SELECT_ONE_ENTITY_LIST.name();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IKeyedListElement> getList(List<IListFilter> filters, Locale locale) throws ListFilterException
	{
		return (List<IKeyedListElement>) loadList(filters, locale);
	}

	/** The other applicable filters that the list knows (has meta data for): those that narrow this list. */
	protected List<IListFilter> getAppropriateFilters(IListMetaData metaData, List<IListFilter> filters)
	{
		List<IListFilter> appropriate = new ArrayList<IListFilter>();
		if (filters != null)
		{
			for (IListFilter filter : filters)
			{
				if (filter != this && filter.isApplicable() && (metaData == null || metaData.getFilterMetaData(filter.getId()) != null))
				{
					appropriate.add(filter);
				}
			}
		}
		return appropriate;
	}
}
