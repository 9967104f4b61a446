package com.lorvemex.commonUI.jsf;

import com.lorvemex.core.listFilters.IListFilter;

import java.io.Serializable;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Plain holder for IUIFilterData. The lists are stored by reference, not copied, so changes a
 * caller makes to them show here.
 */
public class UIFilterData implements IUIFilterData, Serializable {
	private static final long serialVersionUID = 1L;
	private IListFilter filter;
	private List<SelectItem> selectItems;
	/**
	 * Defaults to false until something calls setListPopulated(true).
	 */
	private boolean listPopulated;
	private List<SelectItem> comparisonOperators;
	
	
	/**
	 * @return Returns the filter.
	 */
	public IListFilter getFilter() {
		return this.filter;
	}
	/**
	 * @param filter The filter to set.
	 */
	public void setFilter(IListFilter filter) {
		this.filter = filter;
	}
	/**
	 * @return Returns the selectItems.
	 */
	public List<SelectItem> getSelectItems() {
		return this.selectItems;
	}
	/**
	 * @param selectItems The selectItems to set.
	 */
	public void setSelectItems(List<SelectItem> selectItems) {
		this.selectItems = selectItems;
	}
	/**
	 * @return Returns the listPopulated.
	 */
	public boolean isListPopulated() {
		return this.listPopulated;
	}
	/**
	 * @param listPopulated The listPopulated to set.
	 */
	public void setListPopulated(boolean listPopulated) {
		this.listPopulated = listPopulated;
	}
	/**
	 * @return Returns the comparisonOperators.
	 */
	public List<SelectItem> getComparisonOperators() {
		return this.comparisonOperators;
	}
	/**
	 * @param comparisonOperators The comparisonOperators to set.
	 */
	public void setComparisonOperators(List<SelectItem> comparisonOperators) {
		this.comparisonOperators = comparisonOperators;
	}
}
