/* Stand-in for the absent framework: a selection filter over a fixed set of values. */
package com.lorvemex.core.listFilters;

@SuppressWarnings("rawtypes")
public interface IPresetListFilter extends ISelectionListFilter
{
	void setListOptions(String[] options);

	String[] getListOptions();
}
