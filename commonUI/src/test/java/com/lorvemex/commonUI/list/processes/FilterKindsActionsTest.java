/*
 * Drives the list filter actions through the shared process data of the hosted test. Each test
 * puts filter settings under the actions' data names, runs an action, and then checks what it left
 * behind: the filter it made, the list criteria or the loaded list. Filters made by an add action
 * are read back from the single-filter entry, from the criteria and from the list of filters. The
 * difference test chains two adds and a load, so the second filter narrows rows the first has
 * already limited.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.GenericEntityListFilter;
import com.lorvemex.commonUI.entities.processes.SaveEntityAction;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.commonUI.entities.working.ItemStock;
import com.lorvemex.commonUI.listFilters.DifferenceFilter;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.PresetListFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

/** The kinds of list filter that the add-filter actions make: multiple, preset, generic entity; found by id. */
class FilterKindsActionsTest extends HostedTest
{
	/**
	 * FILTER names the entry that holds the filter an add action has just made. FILTERS names the
	 * list of filters the actions keep beside the criteria, which the tests compare with the
	 * criteria's own filter list.
	 */
	private static final String FILTER = AddListFilterAction.LIST_FILTER_DATA_NAME, FILTERS = "lorvemex.coreUI.ListFilters";

	@Test
	void addsOneFilterPerValue() throws Exception
	{
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "name");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		// Two values give two filters: the multiple add makes one filter per array element, so
		// both the criteria and the filter list end with a size of 2.
		data.put("lorvemex.coreUI.ValueArray", new Object[] {"a", "b"});
		assertEquals("Success", run(new AddMultipleListFilterAction()));
		assertEquals(2, ((IListCriteria) data.get("lorvemex.coreUI.ListCriteria")).getFilters().size());
		assertEquals(2, ((List<?>) data.get(FILTERS)).size());
	}

	@Test
	void reusesAFilterAddedAgainOnceInCriteriaAndList() throws Exception
	{
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "name");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		assertEquals("Success", run(new AddListFilterAction()));
		// The second add uses the same id and type, yet the criteria still holds one filter, so a
		// repeated id is reused rather than appended.
		assertEquals("Success", run(new AddListFilterAction()));
		IListCriteria criteria = (IListCriteria) data.get("lorvemex.coreUI.ListCriteria");
		assertEquals(1, criteria.getFilters().size());
		// With the filter list and its map removed, the next add has to put the list back, and the
		// check below expects it to equal the criteria's filters.
		data.remove(FILTERS);
		data.remove("lorvemex.coreUI.ListFiltersMap");
		assertEquals("Success", run(new AddListFilterAction()));
		assertEquals(criteria.getFilters(), data.get(FILTERS));
	}

	@Test
	void addsPresetFilterAndFindsFiltersById() throws Exception
	{
		run(new AddPageInfoAction());
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "level");
		// The options are split from this comma list; the expected options are Low and High, so
		// the space after the comma does not reach the second key.
		data.put(AddPresetListFilterAction.PRESET_LIST_DATA_NAME, "Low, High");
		// With this flag set, the preset starts on its first option, which is why its value key is
		// Low.
		data.put("lorvemex.coreUI.DefaultToFirstValue", true);
		assertEquals("Success", run(new AddPresetListFilterAction()));
		PresetListFilter preset = (PresetListFilter) data.get(FILTER);
		assertEquals("Low", ((ISimpleListElement<?>) preset.getValue()).getKey());
		assertEquals(Arrays.asList("Low", "High"), Arrays.asList(preset.getListOptions()));
		assertEquals("High", ((ISimpleListElement<?>) preset.getList(null, null).get(1)).getKey());

		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "level");
		assertEquals("Success", run(new GetListFilterAction()));
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "none");
		// An id with no filter behind it yields the NoData result rather than an exception.
		assertEquals("NoData", run(new GetListFilterAction()));
	}

	@Test
	void addsGenericEntityFilterListingEntities() throws Exception
	{
		// A fresh id lets the check below find this item among any others already saved for the
		// entity.
		String id = StringUtils.getUUID();
		data.setData(CoreUIDataTypes.ENTITY_DATA, new TestItem(id, "quince"));
		run(new SaveEntityAction());
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "itemId");
		data.put(AddGenericEntityListFilterAction.LISTED_ENTITY_NAME_DATA_NAME, TestItem.QNAME.getLocalPart());
		data.put(AddGenericEntityListFilterAction.LISTED_ENTITY_NAMESPACE_DATA_NAME, TestItem.QNAME.getNamespaceURI());
		assertEquals("Success", run(new AddGenericEntityListFilterAction()));
		GenericEntityListFilter entities = (GenericEntityListFilter) data.get(FILTER);
		List<IKeyedListElement> list = entities.getList(null, null);
		assertTrue(list.stream().anyMatch(e -> new TestItem.Key(id).equals(e.getKey())));
	}

	@Test
	void differenceFilterListsRowsWhoseColumnsDifferByMore() throws Exception
	{
		EntityFactory.getInstance().register(ItemStock.class);
		String prefix = StringUtils.getUUID().substring(0, 8);
		// Each pair is quantity then reorder level, giving differences of 7, -1, -7 and 0. With a
		// threshold of 5 only rows 0 and 2 pass, so the size of the difference is what gets
		// compared.
		int[][] stocks = { {10, 3}, {4, 5}, {2, 9}, {6, 6} };
		for (int i = 0; i < stocks.length; i++)
		{
			ItemStock stock = new ItemStock(prefix + i, stocks[i][0]);
			stock.setReorderLevel(stocks[i][1]);
			EntityServerProxy.getServer(ItemStock.QNAME).save(stock);
		}
		data.put("lorvemex.coreUI.EntityName", ItemStock.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", ItemStock.QNAME.getNamespaceURI());
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "itemCode");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		data.put(AddListFilterAction.COMPARISON_OPERATOR_DATA_NAME, "STARTS_WITH");
		data.put("lorvemex.coreUI.DefaultValue", prefix);
		run(new AddListFilterAction());
		// The comparison operator is cleared so the difference filter added next is not given
		// STARTS_WITH.
		data.remove(AddListFilterAction.COMPARISON_OPERATOR_DATA_NAME);
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "difference");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, DifferenceFilter.FILTER_NAME);
		data.put(DifferenceFilter.FILTER_COLUMN_ONE, "QUANTITY");
		data.put(DifferenceFilter.FILTER_COLUMN_TWO, "REORDER_LEVEL");
		// The default value now serves as the difference threshold instead of the prefix used by
		// the first filter.
		data.put("lorvemex.coreUI.DefaultValue", "5");
		assertEquals("Success", run(new AddListFilterAction()));
		run(new LoadListAction());
		List<?> list = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals(Arrays.asList(prefix + 0, prefix + 2), list.stream().map(e -> ((ISimpleListElement<?>) e).getData().get("itemCode")).collect(Collectors.toList()));
	}

	@Test
	void unknownFilterTypeFails()
	{
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "x");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "NoSuchFilter");
		// A filter type with no known implementation makes the add action throw instead of
		// returning a result name.
		assertThrows(ApplicationProcessException.class, () -> run(new AddListFilterAction()));
	}
}
