/* Stand-in for the absent framework: a list filter whose value is chosen from the list it builds. */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class SelectionListFilter extends ListFilter implements ISelectionListFilter, IConfigurableListFilter
{
	private static final long serialVersionUID = 1L;

	/** Data names that configure a selection filter. */
	public static final String ALLOW_BLANK = "lorvemex.coreUI.ListAllowBlank";
	public static final String DEPENDENT_FILTER = "lorvemex.coreUI.DependentFilter";

	private boolean allowBlank;
	private String indentationLevelProperty;
	private boolean dependentFilter;

	public SelectionListFilter()
	{
	}

	public SelectionListFilter(String id)
	{
		super(id);
	}

	public abstract List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException;

	@Override
	public String getType()
	{
		return FilterTypes.SELECT_ONE_LIST.name();
	}

	public boolean getAllowBlank()
	{
		return allowBlank;
	}

	public void setAllowBlank(boolean allowBlank)
	{
		this.allowBlank = allowBlank;
	}

	public String getIndentationLevelProperty()
	{
		return indentationLevelProperty;
	}

	public void setIndentationLevelProperty(String property)
	{
		indentationLevelProperty = property;
	}

	public boolean getDependentFilter()
	{
		return dependentFilter;
	}

	public void setDependentFilter(boolean dependentFilter)
	{
		this.dependentFilter = dependentFilter;
	}

	public void configure(Map<String, Object> configurations)
	{
		if (configurations.get(ALLOW_BLANK) instanceof Boolean)
		{
			setAllowBlank((Boolean) configurations.get(ALLOW_BLANK));
		}
		if (configurations.get(DEPENDENT_FILTER) instanceof Boolean)
		{
			setDependentFilter((Boolean) configurations.get(DEPENDENT_FILTER));
		}
	}
}
