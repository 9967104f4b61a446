/*
 * Builds a working-copy grid before each test. It stores items and stock, makes a session key for
 * a signed-on user, and defines an item entity plus a stock entity joined to it on itemCode. It
 * then prepares the table, each action passing its result to the next through process data.
 * Leftover working entries are discarded and a four-column set is stored for later actions.
 * Helpers list the grid, find a row by code, pull out constituents and create empty rows, all
 * through the same actions the tests exercise.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumn.WorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.commonUI.entities.working.workingColumnSet.WorkingColumnSet;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.xml.namespace.QName;
import org.junit.jupiter.api.BeforeEach;

/** A grid over items (principal) and their stock (associated by item code): items A (stock 7) and B (no stock) stored. */
abstract class WorkingCopyFixture extends HostedTest
{
	protected IServer<Item.Key, Item> items;
	protected IServer<ItemStock.Key, ItemStock> stock;
	protected IWorkingCopySessionKey session;
	/**
	 * Taken from a static accessor when the fixture is built. The tests use it to read table
	 * definitions and working entries directly.
	 */
	protected IWorkingCopyTableManager manager = WorkingCopyTableManager.getWorkingCopyTableManager();
	protected IWorkingColumnSet columns;

	@BeforeEach
	void grid() throws Exception
	{
		EntityFactory.getInstance().register(Item.class);
		EntityFactory.getInstance().register(ItemStock.class);
		items = EntityServerProxy.getServer(Item.QNAME);
		stock = EntityServerProxy.getServer(ItemStock.QNAME);
		// Clearing both servers first means each test starts with exactly items A and B, and stock
		// for A only.
		items.deleteAll();
		stock.deleteAll();
		items.save(new Item("A", "Apple", 120L));
		items.save(new Item("B", "Bean", 45L));
		stock.save(new ItemStock("A", 7));

		data.put("lorvemex.coreUI.User", new SignedOnUser("tester"));
		data.put("lorvemex.commonUI.WorkingCopyTableName", "items");
		// Builds the session key from the signed-on user; the grid test expects its id to be
		// "USER|tester".
		run(new CreateUserBasedWorkingCopySessionKeyAction());
		session = data.getData("lorvemex.commonUI.WorkingCopySessionKey");
		data.put("lorvemex.coreUI.EntityNamespace", "urn:test");
		data.put("lorvemex.coreUI.EntityName", "item");
		run(new CreateWorkingCopyEntityDefAction());
		// The item definition just made serves both as the principal and as the parent of the next
		// definition, so stock is placed under item.
		data.put("lorvemex.commonUI.PrincipalEntityDef", data.get("lorvemex.commonUI.WorkingCopyEntityDef"));
		data.put("lorvemex.commonUI.ParentWorkingCopyEntityDef", data.get("lorvemex.commonUI.WorkingCopyEntityDef"));
		// Only the entity name changes: the namespace stays urn:test, and the from and to
		// properties join stock.itemCode to item.itemCode.
		data.put("lorvemex.coreUI.EntityName", "itemStock");
		data.put("lorvemex.commonUI.FromProperties", "itemCode");
		data.put("lorvemex.commonUI.ToProperties", "itemCode");
		run(new CreateWorkingCopyEntityDefAction());
		run(new CreateWorkingCopyTableDefAction());
		run(new PrepareWorkingCopyTableAction());
		// Drops any working entries still held for this session, so each test starts from stored
		// data alone.
		manager.discardWorkingCopyEntries(session);
		// Only the quantity column has a default, 0. That value fills the empty stock given to B
		// and to new rows.
		columns = set("grid", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(Item.QNAME, "price", null), column(ItemStock.QNAME, "quantity", 0));
		data.put("lorvemex.commonUI.WorkingColumnSet", columns);
	}

	/**
	 * Builds a column mapped to one property of one entity; a null default means the column has
	 * none.
	 */
	static WorkingColumn column(QName entity, String property, Object defaultValue) throws Exception
	{
		WorkingColumn column = new WorkingColumn();
		column.setMappedEntityQName(entity);
		column.setPropertyName(property);
		column.setDefaultValue(defaultValue);
		return column;
	}

	/**
	 * Copies the varargs into an ArrayList, so the set's column list can grow or shrink.
	 */
	static WorkingColumnSet set(String name, IWorkingColumn... columns) throws Exception
	{
		WorkingColumnSet set = new WorkingColumnSet();
		set.setName(name);
		set.setWorkingColumns(new ArrayList<IWorkingColumn>(Arrays.asList(columns)));
		return set;
	}

	/** The grid as ListWorkingCopyAction gives it. */
	protected List<IWorkingCopyDataEntry> list() throws Exception
	{
		// Set on each call so a row without stock still gets an ItemStock, even if a test changed
		// the flag earlier.
		data.put("lorvemex.commonUI.AddEmptyConstituents", Boolean.TRUE);
		run(new ListWorkingCopyAction());
		return data.getData("lorvemex.coreUI.List");
	}

	protected IWorkingCopyDataEntry row(List<IWorkingCopyDataEntry> rows, String code)
	{
		for (IWorkingCopyDataEntry row : rows)
		{
			// code.equals skips rows whose item code is null, such as untouched empty rows. The
			// method returns null when no row matches.
			if (code.equals(item(row).getItemCode()))
			{
				return row;
			}
		}
		return null;
	}

	/**
	 * Constituents are keyed by the same strings as the entities' QName local parts: "item" and
	 * "itemStock".
	 */
	static Item item(IWorkingCopyDataEntry row)
	{
		return (Item) row.getConstituents().get("item");
	}

	static ItemStock stock(IWorkingCopyDataEntry row)
	{
		return (ItemStock) row.getConstituents().get("itemStock");
	}

	/** New EMPTY rows as CreateEmptyWorkingCopyEntriesAction makes them. */
	protected List<IWorkingCopyDataEntry> emptyRows(int count) throws Exception
	{
		// Each call overwrites the list entry, so earlier results read from it are replaced.
		data.put("lorvemex.commonUI.EntriesToCreate", count);
		run(new CreateEmptyWorkingCopyEntriesAction());
		return data.getData("lorvemex.coreUI.List");
	}
}
