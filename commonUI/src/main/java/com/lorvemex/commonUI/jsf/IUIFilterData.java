/*
 * Contract for the UI state kept for one list filter: the filter itself, its dropdown choices,
 * whether those choices have been loaded, and the comparison operators offered for it.
 */
package com.lorvemex.commonUI.jsf;

import com.lorvemex.core.listFilters.IListFilter;

import java.util.List;

import javax.faces.model.SelectItem;

public interface IUIFilterData {
	public abstract IListFilter getFilter();
	
	public abstract void setFilter(IListFilter filter);
	
	public abstract List<SelectItem> getSelectItems();
	
	public abstract void setSelectItems(List<SelectItem> selectItems);
	
	public abstract boolean isListPopulated();
	
	public abstract void setListPopulated(boolean listPopulated);
	
	public abstract List<SelectItem> getComparisonOperators();
	
	public abstract void setComparisonOperators(List<SelectItem> comparisonOperators);
}
