/* Stand-in for the absent framework: a filter made of other filters, joined by AND, or by OR. */
package com.lorvemex.core.listFilters;

import java.util.ArrayList;
import java.util.List;

public class CompoundListFilter extends ListFilter implements ICompoundListFilter
{
	private static final long serialVersionUID = 1L;

	private final List<IListFilter> filters = new ArrayList<IListFilter>();
	private boolean orFilters;

	public CompoundListFilter()
	{
	}

	public CompoundListFilter(String id)
	{
		super(id);
	}

	@Override
	public String getType()
	{
		return FilterTypes.COMPOUND.name();
	}

	public List<IListFilter> getFilters()
	{
		return filters;
	}

	public boolean getOrFilters()
	{
		return orFilters;
	}

	public void setOrFilters(boolean orFilters)
	{
		this.orFilters = orFilters;
	}

	/** Applies when any of its filters does. */
	@Override
	public boolean isApplicable()
	{
		for (IListFilter filter : filters)
		{
			if (filter.isApplicable())
			{
				return true;
			}
		}
		return getForceApplicable();
	}

	@Override
	public String getCacheKey()
	{
		StringBuilder key = new StringBuilder(getId()).append(orFilters ? "|or" : "|and");
		for (IListFilter filter : filters)
		{
			key.append("(").append(filter.getCacheKey()).append(")");
		}
		return key.toString();
	}

	@Override
	public Object saveState()
	{
		List<Object> states = new ArrayList<Object>();
		for (IListFilter filter : filters)
		{
			states.add(filter.saveState());
		}
		return states.toArray();
	}

	@Override
	public void restoreState(Object state)
	{
		Object[] states = (Object[]) state;
		for (int i = 0; i < states.length && i < filters.size(); i++)
		{
			filters.get(i).restoreState(states[i]);
		}
	}

	@Override
	public void reset()
	{
		for (IListFilter filter : filters)
		{
			filter.reset();
		}
	}

	@Override
	public String toString()
	{
		return getId() + (orFilters ? " any of " : " all of ") + filters;
	}
}
