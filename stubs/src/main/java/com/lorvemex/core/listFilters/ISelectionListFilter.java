/* Stand-in for the absent framework: a list filter whose value is chosen from a list. */
package com.lorvemex.core.listFilters;

public interface ISelectionListFilter<T> extends IListFilter, IListSource
{
	boolean getAllowBlank();

	void setAllowBlank(boolean allowBlank);

	String getIndentationLevelProperty();

	void setIndentationLevelProperty(String property);

	boolean getDependentFilter();

	void setDependentFilter(boolean dependentFilter);
}
