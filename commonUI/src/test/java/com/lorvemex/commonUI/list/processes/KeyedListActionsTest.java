/*
 * Tests list actions on keyed elements held in memory, and entity-list actions that read and write
 * TestItem rows through the data access layer. elements builds a DataList whose rows carry an
 * itemId and a name plus a TestItem.Key, and ids turns a list of such elements into a key string
 * like a;b;c; for order checks. The database tests save rows first with SaveEntityListAction, then
 * chain load, create, map, update and delete actions on the same keys. The last test swaps in a
 * file-based HSQLDB source to check that closing the host ends an open session and shuts the
 * database down with the committed data intact.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.SaveEntityListAction;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.commonUI.list.actions.ClearSurrogateKeysAction;
import com.lorvemex.commonUI.list.actions.FilterDuplicateListElementsAction;
import com.lorvemex.commonUI.list.actions.RemoveKeyedEntityFromKeyedEntityListAction;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatasourceDataAccessSessionFactory;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.jndi.SimpleDataSource;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.utilities.DynamicMap;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

/** Keyed lists in memory, and lists of entities made from keys, by direct SQL and through a dynamic map. */
class KeyedListActionsTest extends HostedTest
{
	/**
	 * Data names most actions here share: the list being worked on and the key to look up or
	 * insert.
	 */
	private static final String LIST = "lorvemex.coreUI.List", KEY = "lorvemex.coreUI.Key";

	/**
	 * Each element gets the row {id, "n"+id}, the key id and name as its description column, so
	 * key b describes as nb.
	 */
	private static List<IKeyedListElement<?>> elements(String... ids)
	{
		IDataList<IKeyedListElement<?>> list = new DataList<>(new String[] {"itemId", "name"});
		for (String id : ids)
		{
			list.add(new ListElement<>(list, new Object[] {id, "n" + id}, new TestItem.Key(id), "name"));
		}
		return list;
	}

	/**
	 * Reads the item id of each element's TestItem.Key; any other kind of element throws
	 * ClassCastException.
	 */
	private static String ids(Object list)
	{
		StringBuilder text = new StringBuilder();
		for (Object element : (List<?>) list)
		{
			text.append(((TestItem.Key) ((IKeyedListElement<?>) element).getKey()).getItemId()).append(';');
		}
		return text.toString();
	}

	@Test
	void insertsFindsRemovesAndDedupesKeyedElements() throws Exception
	{
		data.put(LIST, elements("a", "b", "a", "c"));
		// Dedupe keeps the first of equal keys in their original order: a, b, a, c becomes a;b;c;.
		assertEquals("Success", run(new FilterDuplicateListElementsAction()));
		assertEquals("a;b;c;", ids(data.get(LIST)));
		data.put(KEY, new TestItem.Key("z"));
		data.put("lorvemex.coreUI.Description", "Zed");
		// The new element for key z goes to the front of the list.
		assertEquals("Success", run(new InsertToKeyedListAction()));
		assertEquals("z;a;b;c;", ids(data.get(LIST)));
		data.put(KEY, new TestItem.Key("b"));
		assertEquals("Success", run(new GetListElementForKeyAction()));
		assertEquals("nb", ((IKeyedListElement<?>) data.get("lorvemex.coreUI.ListElement")).getDescription());
		// Removes the element for key b, leaving z;a;c;, so the lookup after it returns
		// NoSuchRecord.
		assertEquals("Success", run(new RemoveFromKeyedListAction()));
		assertEquals("z;a;c;", ids(data.get(LIST)));
		assertEquals("NoSuchRecord", run(new GetListElementForKeyAction()));
		// Entities match by item id alone: x named y removes x named 1, leaving one entry.
		data.put(RemoveKeyedEntityFromKeyedEntityListAction.KEYED_ENTITY_DATA_NAME, new TestItem("x", "y"));
		data.put(LIST, new ArrayList<>(Arrays.asList(new TestItem("x", "1"), new TestItem("w", "2"))));
		assertEquals("Success", run(new RemoveKeyedEntityFromKeyedEntityListAction()));
		assertEquals(1, ((List<?>) data.get(LIST)).size());
	}

	@Test
	void mergesResultListsByKeyAndSorts() throws Exception
	{
		data.put("lorvemex.commonUI.list.ListA", elements("b", "a"));
		data.put("lorvemex.commonUI.list.ListB", elements("c", "a"));
		data.put("lorvemex.commonUI.list.ListIdentifierProperty", "source");
		// A leading minus sorts itemId descending, giving c;b;a;; key a is in both lists but
		// appears once.
		data.put("lorvemex.commonUI.list.SortProperty", "-itemId");
		assertEquals("Success", run(new MergeResultListsAction()));
		List<IKeyedListElement<?>> merged = (List<IKeyedListElement<?>>) data.get(LIST);
		assertEquals("c;b;a;", ids(merged));
		// Each element's data gains a source entry naming its list; the single a is tagged ListA.
		assertEquals("ListB", merged.get(0).getData().get("source"));
		assertEquals("ListA", merged.get(2).getData().get("source"));
	}

	@Test
	void extractsPropertiesAndClearsSurrogateKeys() throws Exception
	{
		data.put("lorvemex.coreUI.EntityList", Arrays.asList(new TestItem("p", "pear"), new TestItem("q", null)));
		data.put("lorvemex.coreUI.PropertyName", "name");
		// Null property values are skipped, so q, which has no name, adds nothing.
		assertEquals("Success", run(new ExtractPropertiesFromEntitiesAction()));
		assertEquals(Arrays.asList("pear"), data.get(LIST));
		List<Object> entities = new ArrayList<>(Arrays.asList(new TestItem("p", "pear")));
		data.put(LIST, entities);
		// The keys are cleared in place on the entity objects held in the list.
		assertEquals("Success", run(new ClearSurrogateKeysAction()));
		assertNull(((TestItem) entities.get(0)).getItemId());
	}

	@Test
	void entitiesFromKeysDynamicMapAndDirectSql() throws Exception
	{
		// A random eight-character prefix keeps these ids apart from other rows in the database.
		String prefix = StringUtils.getUUID().substring(0, 8);
		data.put("lorvemex.coreUI.EntityName", TestItem.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", TestItem.QNAME.getNamespaceURI());
		// EntityName and EntityNamespace pick the TestItem mapping for every entity action below.
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(new TestItem(prefix + "1", "fig"), new TestItem(prefix + "2", "lime")));
		run(new SaveEntityListAction());
		List<TestItem.Key> keys = Arrays.asList(new TestItem.Key(prefix + "2"), new TestItem.Key(prefix + "1"));
		data.put(LIST, keys);
		// Loaded entities follow the key order, so prefix 2, lime, comes first.
		assertEquals("Success", run(new LoadEntityListFromKeysAction()));
		assertEquals("lime", ((TestItem) ((List<?>) data.get(LIST)).get(0)).getName());
		data.put(LIST, elements(prefix + "1"));
		// Reads keyed elements from LIST and puts the matching entities under EntityList.
		assertEquals("Success", run(new CreateEntityListAction()));
		assertEquals("fig", ((TestItem) ((List<?>) data.get("lorvemex.coreUI.EntityList")).get(0)).getName());
		data.put("lorvemex.coreUI.KeysList", Arrays.asList(new TestItem.Key(prefix + "1"), new TestItem.Key(prefix + "9")));
		// Both keys give an entry, prefix 9 as well, though no row was saved for it.
		assertEquals("Success", run(new CreateListFromKeysAction()));
		assertEquals(2, ((List<?>) data.get(LIST)).size());

		data.put("lorvemex.dynamicMap.PropertyName", "name");
		// Lookups reach the stored data: after the update below, the same map returns the new
		// name.
		assertEquals("Success", run(new CreateDynamicMapAction()));
		DynamicMap<?, ?> names = (DynamicMap<?, ?>) data.get(CreateDynamicMapAction.DYNAMIC_MAP_DATA_NAME);
		assertEquals("lime", names.get(new TestItem.Key(prefix + "2")));

		Map<String, Object> update = new HashMap<>();
		update.put("name", "date");
		data.put("lorvemex.coreUI.UpdateValuesMap", update);
		data.put("lorvemex.coreUI.FilterList", Arrays.<IListFilter> asList(new ListFilter("itemId", prefix + "1", "itemId")));
		// Sets name to date on the rows the filter selects, prefix 1 only, and leaves no session
		// open.
		assertEquals("Success", run(new UpdateEntityListAction()));
		assertFalse(DataAccessContext.isSessionOpen());
		assertEquals("date", names.get(new TestItem.Key(prefix + "1")));
		// The delete reuses the same FilterList and removes the prefix 1 row.
		assertEquals("Success", run(new DeleteEntityListAction()));
		// With IgnoreMissingEntities set, a deleted key maps to null instead of failing.
		data.put("lorvemex.dynamicMap.IgnoreMissingEntities", true);
		run(new CreateDynamicMapAction());
		names = (DynamicMap<?, ?>) data.get(CreateDynamicMapAction.DYNAMIC_MAP_DATA_NAME);
		assertNull(names.get(new TestItem.Key(prefix + "1")));
		assertTrue(names.get(new TestItem.Key(prefix + "2")) != null);
	}

	@Test
	void hostClosesTheSessionLeftOpenAndShutsTheFileDatabaseDown(@TempDir Path tmp) throws Exception
	{
		String url = "jdbc:hsqldb:file:" + tmp.resolve("lorvemex");
		// A file database in the temp folder replaces the view's data source, so the files left
		// after shutdown can be inspected.
		host.getView().setDataAccessSessionFactory(new DatasourceDataAccessSessionFactory(url, new SimpleDataSource("org.hsqldb.jdbc.JDBCDriver", url, "SA", "")));
		data.put("lorvemex.coreUI.EntityName", TestItem.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", TestItem.QNAME.getNamespaceURI());
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(new TestItem("a", "fig"), new TestItem("b", "lime")));
		run(new SaveEntityListAction());
		data.put("lorvemex.coreUI.FilterList", Arrays.<IListFilter> asList(new ListFilter("itemId", "a", "itemId")));
		assertEquals("Success", run(new DeleteEntityListAction()));
		assertFalse(DataAccessContext.isSessionOpen());
		// Leaves a session open that host.close has to end.
		DataAccessContext.openSession();
		host.close();
		// setCurrentSession returns the session it replaces; null shows that close left none
		// current.
		assertNull(DataAccessContext.setCurrentSession(null));
		// HSQLDB deletes its lck file on shutdown, so its absence shows that close shut the
		// database down.
		assertFalse(Files.exists(tmp.resolve("lorvemex.lck")));
		// opened again from its files, the database holds the committed deletion
		String table = MappingManager.getInstance().getMapping(TestItem.QNAME).getTableName();
		// shutdown=true closes the database again when this connection closes.
		try (Connection connection = DriverManager.getConnection(url + ";shutdown=true", "SA", "");
			ResultSet rows = connection.createStatement().executeQuery("SELECT ITEM_ID FROM " + table))
		{
			assertTrue(rows.next());
			assertEquals("b", rows.getString(1));
			assertFalse(rows.next());
		}
	}
}
