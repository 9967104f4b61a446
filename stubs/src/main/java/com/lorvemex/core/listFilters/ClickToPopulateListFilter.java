/* Stand-in for the absent framework: a selection filter that loads its list (perhaps only once asked). */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ClickToPopulateListFilter extends SelectionListFilter implements IClickToPopulateListFilter
{
	private static final long serialVersionUID = 1L;

	public static final String CLICK_TO_POPULATE = "lorvemex.coreUI.ListClickToPopulate";

	private boolean clickToPopulate;

	public ClickToPopulateListFilter()
	{
	}

	public ClickToPopulateListFilter(String id)
	{
		super(id);
	}

	protected abstract List<?> loadList(List<IListFilter> filters, Locale locale) throws ListFilterException;

	@Override
	public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException
	{
		return loadList(filters, locale);
	}

	public boolean getClickToPopulate()
	{
		return clickToPopulate;
	}

	public void setClickToPopulate(boolean clickToPopulate)
	{
		this.clickToPopulate = clickToPopulate;
	}

	@Override
	public void configure(Map<String, Object> configurations)
	{
		super.configure(configurations);
		if (configurations.get(CLICK_TO_POPULATE) instanceof Boolean)
		{
			setClickToPopulate((Boolean) configurations.get(CLICK_TO_POPULATE));
		}
	}
}
