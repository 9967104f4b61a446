/* Stand-in for the absent framework: a selection filter that may load its list only when asked. */
package com.lorvemex.core.listFilters;

@SuppressWarnings("rawtypes")
public interface IClickToPopulateListFilter extends ISelectionListFilter
{
	boolean getClickToPopulate();

	void setClickToPopulate(boolean clickToPopulate);
}
