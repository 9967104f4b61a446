/* Stand-in for the absent framework: a selection filter that may load its list only when asked. */
package com.lorvemex.core.listFilters;

public interface IClickToPopulateListFilter<T> extends ISelectionListFilter<T>
{
	boolean getClickToPopulate();

	void setClickToPopulate(boolean clickToPopulate);
}
