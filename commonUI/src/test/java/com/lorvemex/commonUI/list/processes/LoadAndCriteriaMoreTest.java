/*
 * Loads test items through the list actions after a shared setup. The setup saves five items under
 * a per-test id prefix, adds a STARTS_WITH filter on that prefix and orders by name. The tests
 * then localise the list, call a server list method with an extra named argument, take pages from
 * the entity store and from the file server, build a list element from a key property, and list
 * through a filter that runs a process. Because of the prefix filter, each test sees only its own
 * five rows, in the name order apple, apricot, avocado, banana, cherry.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.processes.SaveEntityListAction;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.commonUI.listFilters.CustomProcessListFilter;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.localisation.LocaleStrings;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.FileServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcess;
import com.lorvemex.coreUI.processes.UIProcessException;

/** Localised lists, lists with extra list-method arguments, entity pages, file-server pages and list element defaults. */
class LoadAndCriteriaMoreTest extends com.lorvemex.commonUI.HostedTest
{
	private static final String LIST = "lorvemex.coreUI.List";
	/**
	 * JUnit makes a new instance for each test, so each test gets its own prefix and its rows stay
	 * apart from those saved by earlier tests.
	 */
	private final String prefix = StringUtils.getUUID().substring(0, 8);

	/** A server of the test items with a list method that takes one more argument than the criteria. */
	public static class ByNameServer extends BaseDBServer<TestItem.Key, TestItem>
	{
		public ByNameServer()
		{
			super(TestItem.QNAME);
		}

		/**
		 * Reached by the list name given to the load action, with the criteria first and the named
		 * property's value after it.
		 */
		@SuppressWarnings("rawtypes")
		public List<IKeyedListElement> listByName(IListCriteria criteria, String name) throws DatabaseException
		{
			// The name filter is added to the caller's own criteria list, so it joins the prefix
			// filter already there and stays in the criteria after the call.
			criteria.getFilters().add(new ListFilter("name", name, "name"));
			return listAll(criteria);
		}
	}

	@BeforeEach
	void storeItems() throws Exception
	{
		List<TestItem> items = new ArrayList<>();
		for (String name : new String[] {"apple", "banana", "apricot", "cherry", "avocado"})
		{
			items.add(new TestItem(prefix + name, name));
		}
		LocaleStrings description = new LocaleStrings();
		description.setString("Cherry", Locale.ENGLISH);
		description.setString("Cerise", Locale.FRENCH);
		// Index 3 is cherry, the only item given an English and a French description.
		items.get(3).setDescription(description);
		data.setData(CoreUIDataTypes.LIST_DATA, items);
		assertEquals("Success", run(new SaveEntityListAction()));
		// Clears the list entry so each test reads only the list its own load action puts there.
		data.remove(LIST);
		data.put("lorvemex.coreUI.EntityName", TestItem.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", TestItem.QNAME.getNamespaceURI());
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "itemId");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		data.put(AddListFilterAction.COMPARISON_OPERATOR_DATA_NAME, "STARTS_WITH");
		data.put("lorvemex.coreUI.DefaultValue", prefix);
		assertEquals("Success", run(new AddListFilterAction()));
		data.put(CommonUIDataTypes.LIST_ORDER_BY_COLUMN_NAME_DATA_NAME, "name");
		assertEquals("Success", run(new AddOrderByPropertyAction()));
	}

	@Test
	void localisesTheDescriptionOfAList() throws Exception
	{
		assertEquals("Success", run(new LoadListAction()));
		data.put("lorvemex.coreUI.Locale", Locale.FRENCH);
		assertEquals("Success", run(new LoadLocalisedListAction()));
		// Index 4 is cherry, last in name order among the five rows.
		ISimpleListElement<?> cherry = (ISimpleListElement<?>) ((List<?>) data.get(LIST)).get(4);
		assertEquals("Cerise", cherry.getDescription());
		assertEquals("Cerise", cherry.getData().get("description"));
		// Only the description is localised; the name in the row data stays as stored.
		assertEquals("cherry", cherry.getData().get("name"));
	}

	@Test
	void passesNamedPropertiesToTheListMethod() throws Exception
	{
		QName serverName = new QName("urn:test", "testItemByName");
		EntityServerProxy.registerServer(serverName, new ByNameServer());
		data.put("lorvemex.coreUI.EntityServerName", serverName);
		data.put("lorvemex.coreUI.ListName", "listByName");
		// The property names entry lists the data names whose values are passed to the list method
		// after the criteria, here the single value banana.
		data.put("lorvemex.coreUI.PropertyNames", "lorvemex.test.Name");
		data.put("lorvemex.test.Name", "banana");
		assertEquals("Success", run(new LoadListWithPropertiesAction()));
		List<?> list = (List<?>) data.get(LIST);
		assertEquals(1, list.size());
		assertEquals("banana", ((ISimpleListElement<?>) list.get(0)).getData().get("name"));
	}

	@Test
	void loadsOnePageOfEntities() throws Exception
	{
		data.put("lorvemex.coreUI.PageSize", 2);
		// Page size 2 at offset 2 takes the third and fourth rows in name order, avocado and
		// banana, while the total still counts all five rows.
		data.put("lorvemex.coreUI.RowOffset", 2);
		assertEquals("Success", run(new LoadPagedEntityListAction()));
		IPagedList<?> page = (IPagedList<?>) data.get(LIST);
		assertEquals("avocado", ((TestItem) page.get(0)).getName());
		assertEquals("banana", ((TestItem) page.get(1)).getName());
		assertEquals(2, page.size());
		assertEquals(5, page.getTotalRows());
	}

	@Test
	void loadsOnePageFromTheFileServer(@TempDir File folder) throws Exception
	{
		// Points the file server at the temporary folder; the property is cleared in the finally
		// block so later tests do not read it.
		System.setProperty(FileServerFactory.FOLDER_SETTING, folder.getPath());
		try
		{
			@SuppressWarnings("unchecked")
			FileServer<TestItem.Key, TestItem> files = (FileServer<TestItem.Key, TestItem>) FileServerFactory.getInstance().getServerByName(TestItem.QNAME);
			for (String name : new String[] {"lime", "grape", "fig"})
			{
				files.save(new TestItem(prefix + name, name));
			}
			// This item's id lacks the prefix, so the filter leaves it out and the total is 3
			// rather than 4.
			files.save(new TestItem("other", "apple"));
			data.put("lorvemex.coreUI.PageSize", 2);
			assertEquals("Success", run(new LoadPagedListFromFilesAction()));
			IPagedList<?> page = (IPagedList<?>) data.get(LIST);
			// In name order the prefixed items are fig, grape and lime, so the first page of two
			// holds fig and grape.
			assertEquals(new TestItem.Key(prefix + "fig"), ((IKeyedListElement<?>) page.get(0)).getKey());
			assertEquals(new TestItem.Key(prefix + "grape"), ((IKeyedListElement<?>) page.get(1)).getKey());
			assertEquals(3, page.getTotalRows());
		}
		finally
		{
			System.clearProperty(FileServerFactory.FOLDER_SETTING);
		}
	}

	@Test
	void makesAListElementFromAKeyProperty() throws Exception
	{
		data.put("lorvemex.coreUI.PropertyName", "itemId");
		data.put("lorvemex.coreUI.PropertyValue", "x1");
		// The key is built from the entity named in setup and from the property name and value,
		// and the value is also copied into the element's data.
		assertEquals("Success", host.runDeclared(new CreateListElementFilterDefaultAction()).getName());
		IKeyedListElement<?> element = (IKeyedListElement<?>) data.get("lorvemex.coreUI.ListElement");
		assertEquals("x1", ((TestItem.Key) element.getKey()).getItemId());
		assertEquals("x1", element.getData().get("itemId"));
	}

	/** A process, as a definition would make it, that loads the list by its input. */
	public static class ListProcess extends UIProcess
	{
		public ListProcess() throws Exception
		{
		}

		/**
		 * Runs the load action on the input data, writing into this process's output data, and
		 * wraps any failure as a process exception.
		 */
		public void start(IApplicationProcessData inputData) throws UIProcessException
		{
			try
			{
				new LoadListAction().execute(inputData, getOutputData());
			}
			catch (com.lorvemex.core.application.process.ApplicationProcessException e)
			{
				throw new UIProcessException(e);
			}
		}

		protected void checkAuthorisation()
		{
		}

		protected IApplicationProcessDataType[] getInputTypes()
		{
			return NO_INPUTS;
		}

		protected IApplicationProcessDataType[] getOutputTypes()
		{
			return NO_OUTPUTS;
		}

		protected IApplicationProcessDataType[] getStateDataTypes()
		{
			return NO_INPUTS;
		}
	}

	@Test
	void customProcessFilterListsByItsProcess() throws Exception
	{
		// This property ties the process id ListItems to the process class; it is cleared
		// afterwards so other tests do not pick it up.
		System.setProperty("Process.ListItems", ListProcess.class.getName());
		try
		{
			CustomProcessListFilter filter = new CustomProcessListFilter("item");
			IApplicationProcessData configured = new ApplicationProcessData();
			// Only the entity name, namespace and criteria from setup are copied, so the process
			// loads with the prefix filter and name order already in place.
			for (String name : new String[] {"lorvemex.coreUI.EntityName", "lorvemex.coreUI.EntityNamespace", "lorvemex.coreUI.ListCriteria"})
			{
				configured.put(name, data.get(name));
			}
			filter.setApplicationProcessData(configured);
			filter.setExecuteProcessId("ListItems");
			List<?> list = filter.getList(null, Locale.UK);
			assertEquals(5, list.size());
			assertEquals(prefix + "cherry", ((TestItem.Key) ((ISimpleListElement<?>) list.get(4)).getKey()).getItemId());
			filter.setExecuteProcessId("NoSuchProcess");
			// An id with no process behind it makes the filter throw a list filter exception.
			assertThrows(ListFilterException.class, () -> filter.getList(null, Locale.UK));
		}
		finally
		{
			System.clearProperty("Process.ListItems");
		}
	}
}
