/*
 * Writes process log entries through the log action for a unique user, then reads them back either
 * directly from the log server or through the list filter actions and the load action. The first
 * test checks the message text, entry type and exception summary of two entries, and that a cursor
 * listing returns the same rows. The second test checks that a type filter defaulted to its first
 * value keeps only entries of that type.
 */
package com.lorvemex.commonUI.logging.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.list.processes.AddListFilterAction;
import com.lorvemex.commonUI.list.processes.LoadListAction;
import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.commonUI.logging.IApplicationProcessLogServer;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class WriteApplicationProcessLogActionTest extends HostedTest
{
	@Test
	void entriesAreWrittenAndListedByTheLogServer() throws Exception
	{
		// A fresh user id keeps the user filter from matching entries written by other tests.
		String user = StringUtils.getUUID().substring(0, 20);
		data.setData(CoreUIDataTypes.USER_ID_DATA, user);
		data.setData(CoreUIDataTypes.MESSAGE_DATA, "first entry");
		data.put(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA_NAME, 1);
		assertEquals("Success", run(new WriteApplicationProcessLogAction()));
		data.remove(CoreUIDataTypes.MESSAGE_DATA.getName());
		data.remove(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA_NAME);
		// With the message and type removed, the second entry takes its message text from this
		// exception, as the listing checks.
		data.put(CoreDataTypes.EXCEPTION_DATA.getName(), new IllegalStateException("second entry"));
		assertEquals("Success", run(new WriteApplicationProcessLogAction()));

		ListFilter byUser = new ListFilter("userId");
		byUser.setValue(user);
		ListCriteria criteria = new ListCriteria(Arrays.<IListFilter> asList(byUser));
		// Ascending message text puts first entry before second entry, which fixes the indexes
		// used below.
		criteria.addOrderByProperty(new OrderByProperty("messageText", SortDirection.ASCENDING));
		IApplicationProcessLogServer server = EntityServerProxy.getServer(ApplicationProcessLogEntry.ENTITY_QNAME);
		// Opens a data access session before the direct calls on the log server.
		DataAccessContext.openSession();
		List<IKeyedListElement> entries = server.listAll(criteria);
		assertEquals(2, entries.size());
		Map<String, Object> first = entries.get(0).getData();
		assertEquals("first entry", first.get("messageText"));
		assertEquals(1, first.get("logEntryTypeOrdinal"));
		assertEquals("second entry", entries.get(1).getData().get("messageText"));
		int rows = 0;
		for (IKeyedListElement<?> row : server.listAllWithCursor(criteria))
		{
			// Counts only rows that carry a key, so the cursor must yield the same two entries as
			// the plain listing.
			rows += row.getKey() != null ? 1 : 0;
		}
		assertEquals(2, rows);
		ApplicationProcessLogEntry second = (ApplicationProcessLogEntry) server.load(entries.get(1).getKey(), LockType.READ_LOCK);
		assertTrue(second.getExceptionSummary().equals("second entry"));
	}

	@Test
	void typeFilterDefaultedToTheFirstTypeListsThoseEntries() throws Exception
	{
		String user = StringUtils.getUUID().substring(0, 20);
		data.setData(CoreUIDataTypes.USER_ID_DATA, user);
		// Writes entries of types 2, 0 and 2. The type filter's first value is type 0, so only the
		// middle entry should load.
		for (String type : new String[] {"2", "0", "2"})
		{
			data.setData(CoreUIDataTypes.MESSAGE_DATA, "type " + type);
			data.put(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA_NAME, Integer.valueOf(type));
			assertEquals("Success", run(new WriteApplicationProcessLogAction()));
		}
		data.put("lorvemex.coreUI.EntityName", ApplicationProcessLogEntry.ENTITY_QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", ApplicationProcessLogEntry.ENTITY_QNAME.getNamespaceURI());
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "userId");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "ListFilter");
		data.put("lorvemex.coreUI.DefaultValue", user);
		run(new AddListFilterAction());
		// The default value is removed so the user id is not also taken as the type filter's
		// default.
		data.remove("lorvemex.coreUI.DefaultValue");
		data.put(AddListFilterAction.FILTER_ID_DATA_NAME, "logEntryTypeOrdinal");
		data.put(AddListFilterAction.FILTER_TYPE_DATA_NAME, "LogEntryTypeFilter");
		data.put(AddListFilterAction.DEFAULT_TO_FIRST_VALUE_DATA_NAME, true);
		assertEquals("Success", run(new AddListFilterAction()));
		assertEquals("Success", run(new LoadListAction()));
		List<?> entries = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals(1, entries.size());
		assertEquals("type 0", ((IKeyedListElement<?>) entries.get(0)).getData().get("messageText"));
	}
}
