/* Stand-in for the absent framework: a list filter whose value is chosen from a list. */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;

public interface ISelectionListFilter<T> extends IListFilter
{
	/** The choices, given the other filters of the list (a dependent filter narrows by them). */
	List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException;

	boolean getAllowBlank();

	void setAllowBlank(boolean allowBlank);

	String getIndentationLevelProperty();

	void setIndentationLevelProperty(String property);

	boolean getDependentFilter();

	void setDependentFilter(boolean dependentFilter);
}
