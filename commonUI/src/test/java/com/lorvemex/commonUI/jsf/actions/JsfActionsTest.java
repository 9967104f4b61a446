/*
 * Checks the actions that turn enums, plain lists and list filters into JSF select items and
 * filter data. All of them read and write the shared data under fixed names, with labels from the
 * data type message bundle for the UK locale set before each test. The filter tests put filters in
 * lorvemex.coreUI.ListFilters, then build a map from filter id to filter data under
 * lorvemex.coreUI.FilterData. The update action then reworks that map for the id named in
 * lorvemex.coreUI.FilterId.
 */
package com.lorvemex.commonUI.jsf.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.model.SelectItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.GenericEntityListFilter;
import com.lorvemex.commonUI.entities.processes.SaveEntityAction;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.commonUI.jsf.IUIFilterData;
import com.lorvemex.commonUI.list.actions.DataTypeListFilter;
import com.lorvemex.commonUI.list.processes.AddListFilterAction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

/** JSF select items from enums, lists and list filters. */
class JsfActionsTest extends HostedTest
{
	/**
	 * The data name where the actions write their select-item list, and the bundle that supplies
	 * the labels.
	 */
	private static final String ITEMS = "lorvemex.commonUI.SelectItems", BUNDLE = "CommonUI/DataTypeMessages";

	/**
	 * Joins the labels of a select-item list, each followed by a semicolon, so order and wording
	 * can be compared as one string.
	 */
	private static String labels(Object items)
	{
		StringBuilder text = new StringBuilder();
		for (SelectItem item : (List<SelectItem>) items)
		{
			text.append(item.getLabel()).append(';');
		}
		return text.toString();
	}

	@BeforeEach
	void userLocale()
	{
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.UK);
	}

	@Test
	void enumsBecomeSelectItemsAndElements() throws Exception
	{
		data.put("lorvemex.commonUI.EnumClassname", DataType.class.getName());
		data.put("lorvemex.coreUI.MessageBasename", BUNDLE);
		// With null supported, an item labelled "-" comes first, which puts the STRING constant at
		// index 1.
		data.put("lorvemex.commonUI.SupportsNull", true);
		assertEquals("Success", run(new EnumToSelectItems()));
		List<SelectItem> items = (List<SelectItem>) data.get(ITEMS);
		assertTrue(labels(items).startsWith("-;Text;Whole number;"));
		assertEquals(DataType.STRING, items.get(1).getValue());
		assertEquals("Success", run(new EnumToSimpleListElements()));
		// Index 1 again holds the STRING entry, and its description is the bundle label.
		ISimpleListElement<?> first = ((List<ISimpleListElement<?>>) data.get("lorvemex.coreUI.List")).get(1);
		assertEquals("Text", first.getDescription());
	}

	@Test
	void listBecomesSelectItems() throws Exception
	{
		data.put("lorvemex.coreUI.List", Arrays.asList(DataType.DATE, DataType.BOOLEAN));
		data.put("lorvemex.coreUI.MessageBasename", BUNDLE);
		// Each element's name() result gives the message key, so DATE and BOOLEAN map to their
		// bundle labels.
		data.put("lorvemex.coreUI.MethodName", "name");
		assertEquals("Success", run(new ListToSelectItems()));
		assertEquals("Date;Yes or no;", labels(data.get(ITEMS)));
	}

	@Test
	void filterDataOfRegisteredFilterType() throws Exception
	{
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "type");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "DataTypeListFilter");
		// The registered type name yields a DataTypeListFilter, which is added under the id
		// "type".
		assertEquals("Success", run(new AddListFilterAction()));
		assertTrue(data.get(AddListFilterAction.LIST_FILTER_DATA_NAME) instanceof DataTypeListFilter);
		((List<IListFilter>) data.get("lorvemex.coreUI.ListFilters")).add(new ListFilter("name", "x", "name"));
		assertEquals("Success", run(new InitialiseFilterData()));
		Map<String, IUIFilterData> filterData = (Map<String, IUIFilterData>) data.get("lorvemex.coreUI.FilterData");
		// The type filter offers one select item per DataType constant, with the constant name as
		// the value.
		assertEquals(DataType.values().length, filterData.get("type").getSelectItems().size());
		assertEquals("STRING", filterData.get("type").getSelectItems().get(0).getValue());
		// The text filter gets comparison operators such as "starts with", and its value starts
		// unset.
		assertTrue(labels(filterData.get("name").getComparisonOperators()).contains("starts with;"));
		assertNull(filterData.get("name").getFilter().getValue());
		assertEquals("Success", run(new InitialiseSimpleFilterData()));
		// The simple initialiser also yields one map entry for each of the two filters.
		assertEquals(2, ((Map<?, ?>) data.get("lorvemex.coreUI.FilterData")).size());
	}

	@Test
	void updatesEntityFilterListOnDemand() throws Exception
	{
		// One item is saved under a new id so that the entity filter has a stored entity to list.
		String id = StringUtils.getUUID();
		data.setData(CoreUIDataTypes.ENTITY_DATA, new TestItem(id, "plum"));
		run(new SaveEntityAction());
		// An entity filter for TestItem entities, keyed by itemId like the plain filter ahead of
		// it in the list.
		GenericEntityListFilter entities = new GenericEntityListFilter("itemId", null, "itemId");
		entities.setEntityQName(TestItem.QNAME);
		ListFilter only = new ListFilter("itemId", id, "itemId");
		List<IListFilter> filters = new ArrayList<>(Arrays.asList(only, entities));
		data.put("lorvemex.coreUI.ListFilters", filters);
		assertEquals("Success", run(new InitialiseSimpleFilterData()));
		only.setValue(id);
		data.put("lorvemex.coreUI.FilterId", "itemId");
		Map<String, IUIFilterData> filterData = (Map<String, IUIFilterData>) data.get("lorvemex.coreUI.FilterData");
		assertEquals("Success", run(new UpdateFilters()));
		List<SelectItem> items = filterData.get("itemId").getSelectItems();
		// After the update, the itemId entry holds exactly one select item, whose value's key
		// equals the saved item's key.
		assertEquals(1, items.size());
		assertEquals(new TestItem.Key(id), ((IKeyedListElement<?>) items.get(0).getValue()).getKey());
	}
}
