/* Stand-in for the absent framework: a selection filter over a fixed set of values. */
package com.lorvemex.core.listFilters;

public interface IPresetListFilter extends ISelectionListFilter<Object>
{
	void setListOptions(String[] options);

	String[] getListOptions();
}
