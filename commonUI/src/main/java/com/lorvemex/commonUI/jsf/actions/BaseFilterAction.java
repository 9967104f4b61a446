/*
 * Shared helpers for UI actions that prepare list filters for display. createSelectItems builds
 * the dropdown choices for one filter and stores them on its IUIFilterData. It chooses between a
 * click-to-populate placeholder, the filter's own list of entity elements, or its list of simple
 * elements keyed by value. Each element's label passes through applyIndentation, and fixed texts
 * are looked up through getLocalizedMessage. DummyKey supplies an inert key so the placeholder
 * element can serve as a selectable value.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.commonUI.jsf.IUIFilterData;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.listFilters.IClickToPopulateListFilter;
import com.lorvemex.core.listFilters.IEntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ISelectionListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.resources.ListFilterMessages;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.xml.namespace.QName;

public abstract class BaseFilterAction {

	/**
	 * Resolves key in the bundle named baseName for the java.util.Locale held by userLocale; a
	 * null userLocale fails here with a NullPointerException.
	 */
	protected String getLocalizedMessage(String baseName, String key, ILocale userLocale) {
		return MessageResources.getLocalizedMessage(baseName, userLocale.getLocale(), key);
	}
	
	/**
	 * Prefixes the description with two no-break spaces per level above 1, read from the data
	 * property the filter names. For a level of 3 the loop runs for i = 1 and 2, giving four
	 * no-break spaces before the text. A missing property name, a non-numeric value or a level of
	 * 1 or less leaves the description as it is, and a fractional Number is truncated by intValue.
	 */
	protected String applyIndentation(ISelectionListFilter filter, ISimpleListElement<?> elem) {
		if (StringUtils.notEmpty(filter.getIndentationLevelProperty())) {
			Object indentLevel = elem.getData().get(filter.getIndentationLevelProperty());
			if (indentLevel instanceof Number) {
				int indentLevelAsInt = ((Number)indentLevel).intValue();
				if (indentLevelAsInt > 1) {
					StringBuffer indentation = new StringBuffer();
					for (int i = 1; i < indentLevelAsInt; i++) {
						indentation.append("\u00A0\u00A0");
					}
					return indentation.append(elem.getDescription()).toString();
				}
			}
		}
		return elem.getDescription();
	}
	
	@SuppressWarnings("unchecked")
	protected void createSelectItems(IUIFilterData filterData, List<IListFilter> filterList, IListFilter filter, ILocale userLocale) {
		List<SelectItem> selectItems = new ArrayList<SelectItem>();
		// The list is attached before it is filled, so items added later, including the failure
		// item from the catch block, reach filterData; any earlier list is replaced even when
		// nothing is added.
		filterData.setSelectItems(selectItems);

		try {
			// Click-to-populate filters get only a blank entry and a placeholder whose value is a
			// ListElement with empty id and description and DummyKey as its key; the filter's
			// value is cleared and the list is marked as not populated.
			if ((filter instanceof IClickToPopulateListFilter) &&
					(((IClickToPopulateListFilter)filter).getClickToPopulate())) {
				IDataList<ListElement> typesList = new DataList<ListElement>(
						new String[] { "id", "description" });
				IKeyedListElement elem = new ListElement(typesList, new Object[] { "", "" }, DummyKey.INSTANCE, "");				
				selectItems.add(new SelectItem(null, "-"));
				selectItems.add(new SelectItem(elem, getLocalizedMessage(ListFilterMessages.BASE_NAME, "CLICK_TO_POPULATE", userLocale)));
				filter.setValue(null);
				filterData.setListPopulated(false);					
			} else if (filter instanceof ISelectionListFilter) {
				// A blank "-" entry with a null value goes first only when the filter allows a
				// blank choice.
				if (((ISelectionListFilter)filter).getAllowBlank()) {
					selectItems.add(new SelectItem(null, "-"));
				}
				// Entity filters use the element itself as the selected value, while other
				// selection filters use only the element's key; labels are indented in both cases.
				if (filter instanceof IEntityListFilter) {
					List<IKeyedListElement> list = ((ISelectionListFilter)filter).getList(filterList, userLocale.getLocale());
					for (IKeyedListElement elem : list) {
						selectItems.add(new SelectItem(elem, applyIndentation((ISelectionListFilter)filter, elem)));
					}
				} else if (filter instanceof ISelectionListFilter<?>) {
					List<ISimpleListElement<?>> list = ((ISelectionListFilter)filter).getList(filterList, userLocale.getLocale());
					for (ISimpleListElement<?> elem : list) {
						selectItems.add(new SelectItem(elem.getKey(), applyIndentation((ISelectionListFilter)filter, elem)));
					}
				}
			}
		} catch (ListFilterException e) {
			// A ListFilterException is not propagated: one item with a null value and the
			// localized failure text is appended after any items already added.
			selectItems.add(new SelectItem(null, getLocalizedMessage(ListFilterMessages.BASE_NAME, "FAILED_TO_LOAD_FILTERS", userLocale)));																
		}
	}
	
	/**
	 * Do-nothing key used to make select items populate when click to populate field is selected
	 */
	private static class DummyKey implements IEntityKey {
		/**
		 * One shared instance; every accessor returns null, 0 or false, and setId ignores its
		 * argument.
		 */
		private static final DummyKey INSTANCE = new DummyKey();
		
		public QName getEntityQName() {
			return null;
		}
		
		public String[][] getComponents() {
			return null;
		}
		
		public String getId() {
			return null;
		}

		@Override
		public QName getKeyedEntityQName() {
			return null;
		}

		public char getKeyFileSeparatorChar() {
			return 0;
		}

		@Override
		public void setId(String id) {
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
}
