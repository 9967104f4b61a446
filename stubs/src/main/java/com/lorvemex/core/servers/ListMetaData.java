/* Stand-in for the absent framework: a list that accepts filters on the named properties. */
package com.lorvemex.core.servers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ListMetaData implements IListMetaData
{
	private final Set<String> filterIds;

	public ListMetaData(Collection<String> filterIds)
	{
		this.filterIds = new LinkedHashSet<String>(filterIds);
	}

	public IListFilterMetaData getFilterMetaData(final String filterId)
	{
		return filterIds.contains(filterId) ? new IListFilterMetaData()
		{
			public String getFilterId()
			{
				return filterId;
			}
		} : null;
	}
}
