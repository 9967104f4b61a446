/*
 * Tests the server-backed list actions against TestItem entities saved before each test. Each test
 * saves five fruit items whose ids share a random eight-character prefix. It also adds a
 * STARTS_WITH filter on itemId for that prefix, so only that test's rows match. Tests then add
 * filters, orders, joins, group-bys or paging to the criteria in process data and run load, count,
 * cursor or single-entity actions. Results are checked in load order or sorted, and filter values
 * are carried over through the persistence map in the view's process data.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.processes.SaveEntityListAction;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.commonUI.entities.working.Item;
import com.lorvemex.commonUI.list.actions.CountListAction;
import com.lorvemex.commonUI.list.actions.LoadSimpleElementListAction;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

/** Lists, pages, counts, cursors and entities loaded from the entity server, by criteria built with list filters. */
class EntityListActionsTest extends com.lorvemex.commonUI.HostedTest
{
	private static final String LIST = "lorvemex.coreUI.List", CRITERIA = "lorvemex.coreUI.ListCriteria";
	/**
	 * A new value for each test instance keeps one test's saved rows out of another's queries.
	 */
	private final String prefix = StringUtils.getUUID().substring(0, 8);

	@BeforeEach
	void storeItems() throws Exception
	{
		List<TestItem> items = new ArrayList<>();
		for (String name : new String[] {"apple", "banana", "apricot", "cherry", "avocado"})
		{
			items.add(new TestItem(prefix + name, name));
		}
		// The items are saved from the List entry, which is then removed so the load actions do
		// not start from it.
		data.setData(CoreUIDataTypes.LIST_DATA, items);
		assertEquals("Success", run(new SaveEntityListAction()));
		data.remove(LIST);
		data.put("lorvemex.coreUI.EntityName", TestItem.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", TestItem.QNAME.getNamespaceURI());
		addFilter("itemId", prefix, new AddListFilterAction());
	}

	/**
	 * Every filter added here uses the ListFilter type and the STARTS_WITH operator. A null value
	 * removes DefaultValue so no default from an earlier call is carried over and a persisted
	 * value can apply. Returns the filter the action left under LIST_FILTER_DATA_NAME.
	 */
	private IListFilter addFilter(String id, Object value, AddListFilterAction action) throws ApplicationProcessException
	{
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, id);
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		data.put(AddListFilterAction.COMPARISON_OPERATOR_DATA_NAME, "STARTS_WITH");
		data.put("lorvemex.coreUI.DefaultValue", value);
		if (value == null)
		{
			data.remove("lorvemex.coreUI.DefaultValue");
		}
		assertEquals("Success", run(action));
		return (IListFilter) data.get(AddListFilterAction.LIST_FILTER_DATA_NAME);
	}

	/**
	 * Loaded rows are either TestItem entities or simple elements whose data map has a name
	 * column, and both are written as the name plus a semicolon.
	 */
	private static String names(Object list)
	{
		StringBuilder text = new StringBuilder();
		for (Object element : (List<?>) list)
		{
			text.append(element instanceof TestItem ? ((TestItem) element).getName() : ((ISimpleListElement<?>) element).getData().get("name")).append(';');
		}
		return text.toString();
	}

	@Test
	void listsAndCountsByTwoFiltersAndAnOrder() throws Exception
	{
		// "a" matches apple, apricot and avocado. Sorted by name descending they load as avocado,
		// apricot, apple, and both the count and the simple-element list agree on 3.
		addFilter("name", "a", new AddSimpleListFilterAction());
		data.put(CommonUIDataTypes.LIST_ORDER_BY_COLUMN_NAME_DATA_NAME, "name");
		data.put(CommonUIDataTypes.LIST_ORDER_BY_SORT_DIRECTION_DATA_NAME, SortDirection.DESCENDING);
		run(new AddOrderByPropertyAction());
		assertEquals("Success", run(new LoadListAction()));
		assertEquals("avocado;apricot;apple;", names(data.get(LIST)));
		assertEquals("Success", run(new CountListAction()));
		assertEquals(3, data.get(CountListAction.LIST_SIZE_DATA_NAME));
		assertEquals("Success", run(new LoadSimpleElementListAction()));
		assertEquals(3, ((List<?>) data.get(LIST)).size());
	}

	@Test
	void loadsOnePageOfALongerList() throws Exception
	{
		data.put(CommonUIDataTypes.LIST_ORDER_BY_COLUMN_NAME_DATA_NAME, "name");
		run(new AddOrderByPropertyAction());
		data.put("lorvemex.coreUI.PageSize", 2);
		data.put("lorvemex.coreUI.RowOffset", 4);
		// In name order with page size 2 at offset 4, only the fifth name, cherry, is left. The
		// total still counts all 5, and offset 6 gives an empty page.
		assertEquals("Success", run(new LoadPagedListAction()));
		IPagedList<?> page = (IPagedList<?>) data.get(LIST);
		assertEquals("cherry;", names(page));
		assertEquals(5, page.getTotalRows());
		data.put("lorvemex.coreUI.RowOffset", 6);
		run(new LoadPagedListAction());
		assertTrue(((List<?>) data.get(LIST)).isEmpty());
	}

	@Test
	void compoundFilterOfAlternatives() throws Exception
	{
		// The compound filter is an OR group with the id either. The "ban" filter is added into it
		// by COMPOUND_FILTER_ID, and the "ch" filter added next through AddListFilterAction also
		// becomes a member, giving two.
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "either");
		data.put(AddListFilterAction.LIST_OR_FILTERS_DATA_NAME, true);
		assertEquals("Success", run(new AddCompoundListFilterAction()));
		ICompoundListFilter either = (ICompoundListFilter) data.get(AddListFilterAction.LIST_FILTER_DATA_NAME);
		data.put(AddToCompoundListFilterAction.COMPOUND_FILTER_ID_DATA_NAME, "either");
		addFilter("name", "ban", new AddToCompoundListFilterAction());
		addFilter("name", "ch", new AddListFilterAction());
		data.remove(CoreUIDataTypes.COMPOUND_LIST_FILTERS_DATA.getName());
		assertEquals(2, either.getFilters().size());
		run(new LoadListAction());
		assertEquals(Arrays.asList("banana", "cherry"), sortedNames());
		// OR gives banana and cherry. Switching the same object to AND asks for names starting
		// with both ban and ch, which none do. The next load sees the change, so the criteria use
		// this same filter object.
		either.setOrFilters(false);
		run(new LoadListAction());
		assertEquals(Arrays.asList(), sortedNames());
	}

	private List<String> sortedNames()
	{
		// An empty list renders as "", which splits to one empty string that removeIf takes out.
		// Sorting makes the comparison independent of load order.
		List<String> names = new ArrayList<>(Arrays.asList(names(data.get(LIST)).split(";")));
		names.removeIf(String::isEmpty);
		names.sort(null);
		return names;
	}

	@Test
	void entityFilterDefaultedToAnElementFiltersByItsKey() throws Exception
	{
		// The criteria, filter list and filter map from storeItems are cleared, so this generic
		// entity filter is the only one.
		data.remove(CRITERIA);
		data.remove("lorvemex.coreUI.ListFilters");
		data.remove("lorvemex.coreUI.ListFiltersMap");
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "itemId");
		data.put(AddGenericEntityListFilterAction.LISTED_ENTITY_NAME_DATA_NAME, TestItem.QNAME.getLocalPart());
		data.put(AddGenericEntityListFilterAction.LISTED_ENTITY_NAMESPACE_DATA_NAME, TestItem.QNAME.getNamespaceURI());
		// The default is a TestItem key rather than an entity, and the list is limited to the row
		// with that key, banana alone.
		data.put("lorvemex.coreUI.DefaultValue", new TestItem.Key(prefix + "banana"));
		data.put(AddListFilterAction.DEFAULT_TO_FIRST_VALUE_DATA_NAME, true);
		assertEquals("Success", run(new AddGenericEntityListFilterAction()));
		run(new LoadListAction());
		assertEquals("banana;", names(data.get(LIST)));
		run(new CountListAction());
		assertEquals(1, data.get(CountListAction.LIST_SIZE_DATA_NAME));
	}

	@Test
	void loadsEntitiesAndTheOneEntity() throws Exception
	{
		addFilter("name", "banana", new AddSimpleListFilterAction());
		assertEquals("Success", run(new LoadEntityListAction()));
		assertEquals("banana;", names(data.get(LIST)));
		assertEquals("Success", run(new LoadEntityFromListAction()));
		assertEquals("banana", ((TestItem) data.get("lorvemex.coreUI.Entity")).getName());
		((IListFilter) data.get(AddListFilterAction.LIST_FILTER_DATA_NAME)).setValue("kiwi");
		assertEquals("NoSuchRecord", run(new LoadEntityFromListAction()));
		((IListFilter) data.get(AddListFilterAction.LIST_FILTER_DATA_NAME)).setValue("a");
		assertEquals("Too many matching records", assertThrows(ApplicationProcessException.class, () -> run(new LoadEntityFromListAction())).getMessage());
		assertEquals("Success", run(new LoadEntityFromListLenientAction()));
	}

	@Test
	void readsAndClosesACursor() throws Exception
	{
		// The cursor yields all five rows under this test's prefix. CloseCursorListAction then
		// closes the same cursor object held in data.
		assertEquals("Success", run(new LoadCursorListAction()));
		ICursorDataList<?> cursor = (ICursorDataList<?>) data.get("lorvemex.coreUI.CursorList");
		int rows = 0;
		for (Object row : cursor)
		{
			rows++;
		}
		assertEquals(5, rows);
		assertEquals("Success", run(new CloseCursorListAction()));
		assertTrue(cursor.isClosed());
	}

	@Test
	void restoresPersistedFilterValue() throws Exception
	{
		// The filter's value is tracked in the persistence map on the view's process data under
		// "Default:name:ListFilter", a key that contains the filter id and type.
		IListFilter name = addFilter("name", "b", new AddListFilterAction());
		name.setValue("ch");
		Map<?, ?> persisted = (Map<?, ?>) host.getView().getProcessData().get(AddListFilterAction.FILTER_PERSISTENCE_MAP_DATA_NAME);
		assertTrue(persisted.containsKey("Default:name:ListFilter"));
		data.remove(CRITERIA);
		data.remove("lorvemex.coreUI.ListFilters");
		data.remove("lorvemex.coreUI.ListFiltersMap");
		// Re-adding the filter with no default after clearing the criteria restores "ch", the
		// value set after the first add, not the original "b".
		IListFilter again = addFilter("name", null, new AddListFilterAction());
		assertEquals("ch", again.getValue());
		// With persisted values ignored and the existing filter replaced, the re-added filter has
		// no value.
		data.put(AddListFilterAction.IGNORE_PERSISTENCE_GROUP_VALUES_DATA_NAME, true);
		data.put(AddListFilterAction.REPLACE_EXISTING_DATA_NAME, true);
		assertEquals(null, addFilter("name", null, new AddListFilterAction()).getValue());
	}

	@Test
	void joinsAnotherEntityOnAPropertyAndConstants() throws Exception
	{
		// Item is a second entity registered and stored here. Only the avocado Item lacks the
		// prefix at the start of its first value, and it is the one the itemCode prefix join
		// drops.
		EntityFactory.getInstance().register(Item.class);
		IServer<Item.Key, Item> items = EntityServerProxy.getServer(Item.QNAME);
		items.save(new Item(prefix + "1", "apple", 120L));
		items.save(new Item(prefix + "2", "cherry", 45L));
		items.save(new Item(prefix + "3", "banana", 80L));
		items.save(new Item("other" + prefix, "avocado", 90L));
		// The property join matches TestItem names to Item names.
		data.put(CommonUIDataTypes.JOIN_NAME_DATA_NAME, "item");
		data.put(CommonUIDataTypes.FROM_PROPERTY_DATA_NAME, "name");
		data.put(CommonUIDataTypes.TO_PROPERTY_DATA_NAME, "name");
		assertEquals("Success", run(new AddPropertyJoinCriteriaAction()));
		data.remove(CommonUIDataTypes.FROM_PROPERTY_DATA_NAME);
		data.put(CommonUIDataTypes.TO_PROPERTY_DATA_NAME, "itemCode");
		data.put(CommonUIDataTypes.VALUE_DATA_NAME, prefix);
		data.put(CommonUIDataTypes.DATA_TYPE_DATA_NAME, "STRING");
		data.put(CommonUIDataTypes.COMPARISON_OPERATOR_DATA_NAME, "STARTS_WITH");
		run(new AddConstantJoinCriteriaAction());
		run(new LoadListAction());
		assertEquals(Arrays.asList("apple", "banana", "cherry"), sortedNames());
		// A second constant join adds price greater than 50, dropping cherry at 45. Both constant
		// joins apply together, so the count is 2.
		data.put(CommonUIDataTypes.TO_PROPERTY_DATA_NAME, "price");
		data.put(CommonUIDataTypes.VALUE_DATA_NAME, 50L);
		data.put(CommonUIDataTypes.DATA_TYPE_DATA_NAME, "LONG");
		data.put(CommonUIDataTypes.COMPARISON_OPERATOR_DATA_NAME, "GREATER_THAN");
		run(new AddConstantJoinCriteriaAction());
		run(new LoadListAction());
		assertEquals(Arrays.asList("apple", "banana"), sortedNames());
		run(new CountListAction());
		assertEquals(2, data.get(CountListAction.LIST_SIZE_DATA_NAME));
		// The bad join name shows up only when the list loads, which throws.
		data.put(CommonUIDataTypes.JOIN_NAME_DATA_NAME, "noSuchEntity");
		run(new AddConstantJoinCriteriaAction());
		assertThrows(ApplicationProcessException.class, () -> run(new LoadListAction()));
	}

	@Test
	void groupsByAPropertyOneRowAGroup() throws Exception
	{
		// An extra apple row brings the count to six. Grouping by name folds the two apples into
		// one row, so five names load and the count also gives 5.
		EntityServerProxy.getServer(TestItem.QNAME).insert(new TestItem(prefix + "apple2", "apple"));
		run(new CountListAction());
		assertEquals(6, data.get(CountListAction.LIST_SIZE_DATA_NAME));
		data.put("lorvemex.coreUI.GroupByColumnName", "name");
		assertEquals("Success", run(new AddGroupByAction()));
		run(new LoadListAction());
		assertEquals(Arrays.asList("apple", "apricot", "avocado", "banana", "cherry"), sortedNames());
		run(new CountListAction());
		assertEquals(5, data.get(CountListAction.LIST_SIZE_DATA_NAME));
	}
}
