/*
 * Exercises the working-copy actions against a WorkingCopyDBServer registered under SERVER and
 * against the item store served by EntityServerProxy. Before each test the store is reset to its
 * two items, every working copy is discarded and the server name is put in the data, so every test
 * starts from the same state. Actions take their input from, and leave their results in, keys of
 * the shared data; change() prepares one set of edits that several tests reuse.
 */
package com.lorvemex.commonUI.workingCopy.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.working.Item;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IWorkingCopyServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.WorkingCopyDBServer;
import java.util.Arrays;
import java.util.List;
import javax.xml.namespace.QName;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Working copies of stored items A (120) and B (45), kept by the working-copy server "itemWorkingCopy". */
class WorkingCopyServerActionsTest extends HostedTest
{
	private static final QName SERVER = new QName("urn:test", "itemWorkingCopy");
	private IServer<Item.Key, Item> items;
	/**
	 * A new server is made for each test instance; registering it under SERVER before each test
	 * makes the actions use it.
	 */
	private IWorkingCopyServer<Item.Key, Item> copies = new WorkingCopyDBServer<Item.Key, Item>(Item.QNAME);

	@BeforeEach
	void store() throws Exception
	{
		EntityFactory.getInstance().register(Item.class);
		EntityServerProxy.registerServer(SERVER, copies);
		items = EntityServerProxy.getServer(Item.QNAME);
		// Clearing and reloading the store undoes earlier commits, such as the added C.
		items.deleteAll();
		items.save(new Item("A", "Apple", 120L));
		items.save(new Item("B", "Bean", 45L));
		// Empty criteria match every record, so every working copy is discarded.
		copies.discardWorkingCopy(new ListCriteria(), null);
		data.put("lorvemex.coreUI.WorkingCopyServerName", SERVER);
	}

	/** A modified, B removed, C added in the working copy of the whole list. */
	private void change() throws Exception
	{
		data.put("lorvemex.coreUI.ListCriteria", new ListCriteria());
		run(new CreateWorkingCopyAction());
		// The criteria are removed before the save and put back at the end for the list actions
		// that follow.
		data.remove("lorvemex.coreUI.ListCriteria");
		// A is loaded from the working copy and its price changed from 120 to 130.
		Item a = copies.load(new Item.Key("A"), LockType.READ_LOCK);
		a.setPrice(130L);
		data.put("lorvemex.coreUI.EntityList", Arrays.asList(a, new Item("C", "Cherry", 10L)));
		run(new SaveWorkingCopyAction());
		// B is deleted on the working-copy server directly, not through an action.
		copies.delete(new Item.Key("B"));
		data.put("lorvemex.coreUI.ListCriteria", new ListCriteria());
	}

	@Test
	void createsAWorkingCopyOfARecord() throws Exception
	{
		data.put("lorvemex.coreUI.Key", new Item.Key("A"));
		assertEquals("Success", run(new CreateWorkingCopyAction()));
		assertEquals("Apple", ((Item) data.get("lorvemex.coreUI.Entity")).getName());
		assertEquals(new Item.Key("A"), data.get("lorvemex.coreUI.Key"));
		// Creating a copy alone records no change.
		assertTrue(copies.listChangedEntities(new ListCriteria(), null, true).isEmpty());
	}

	@Test
	void savesToTheWorkingCopyOnly() throws Exception
	{
		Item a = new Item("A", "Apricot", 120L);
		data.put("lorvemex.coreUI.Entity", a);
		assertEquals("Success", run(new SaveWorkingCopyAction()));
		assertEquals("Apricot", copies.load(new Item.Key("A"), LockType.READ_LOCK).getName());
		// The store keeps Apple until a commit.
		assertEquals("Apple", items.load(new Item.Key("A"), LockType.READ_LOCK).getName());
	}

	@Test
	void listsTheChangesByKind() throws Exception
	{
		change();
		assertEquals("Success", run(new GetWorkingCopyChangesAction()));
		// Each kind lists only the keys of that change: C added, B removed, A modified.
		assertEquals(Arrays.asList(new Item.Key("C")), data.get("lorvemex.commonUI.AddedEntitiesList"));
		assertEquals(Arrays.asList(new Item.Key("B")), data.get("lorvemex.commonUI.RemovedEntitiesList"));
		assertEquals(Arrays.asList(new Item.Key("A")), data.get("lorvemex.commonUI.ModifiedEntitiesList"));
	}

	@Test
	void commitWritesTheChangesToTheStore() throws Exception
	{
		change();
		// Commit writes A at 130, removes B, adds C and leaves no change pending.
		assertEquals("Success", run(new CommitWorkingCopyAction()));
		assertEquals(130L, items.load(new Item.Key("A"), LockType.READ_LOCK).getPrice());
		assertFalse(items.checkExists(new Item.Key("B")));
		assertTrue(items.checkExists(new Item.Key("C")));
		assertTrue(copies.listChangedEntities(new ListCriteria(), null, true).isEmpty());
	}

	@Test
	void recordsWithoutAWorkingCopyAreUntouched() throws Exception
	{
		// Only A gets a working copy and is committed by key. B never had a copy, so the changes
		// list reports no removal, and a full commit leaves B in the store.
		data.put("lorvemex.coreUI.Entity", new Item("A", "Apple", 130L));
		run(new SaveWorkingCopyAction());
		data.put("lorvemex.coreUI.Key", new Item.Key("A"));
		run(new CommitWorkingCopyAction());
		data.remove("lorvemex.coreUI.Key");
		data.put("lorvemex.coreUI.ListCriteria", new ListCriteria());
		assertEquals("Success", run(new GetWorkingCopyChangesAction()));
		assertEquals(Arrays.asList(), data.get("lorvemex.commonUI.RemovedEntitiesList"));
		assertEquals("Success", run(new CommitWorkingCopyAction()));
		assertEquals(130L, items.load(new Item.Key("A"), LockType.READ_LOCK).getPrice());
		assertTrue(items.checkExists(new Item.Key("B")));
	}

	@Test
	void discardDropsTheChanges() throws Exception
	{
		change();
		data.remove("lorvemex.coreUI.ListCriteria");
		// Discarding by keys A, B and C restores A at 120, brings B back and drops the added C.
		data.put("lorvemex.coreUI.List", Arrays.asList(new Item.Key("A"), new Item.Key("B"), new Item.Key("C")));
		assertEquals("Success", run(new DiscardWorkingCopyAction()));
		List<?> changes = copies.listChangedEntities(new ListCriteria(), null, true);
		assertTrue(changes.isEmpty());
		assertEquals(120L, copies.load(new Item.Key("A"), LockType.READ_LOCK).getPrice());
		assertTrue(copies.checkExists(new Item.Key("B")));
		assertFalse(copies.checkExists(new Item.Key("C")));
	}
}
