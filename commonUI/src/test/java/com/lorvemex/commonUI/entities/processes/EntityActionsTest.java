/*
 * Tests the entity actions on TestItem rows: save, load, list, delete, insert, locking, file
 * storage, selection, key validation and XML creation. Every key carries a per-instance UUID
 * prefix, so rows from other tests or runs never collide. The helpers put an entity or key into
 * process data and run the save or lenient load action, and loaded() reads back what an action
 * stored. Some tests replace the registered server or the current session, or set system
 * properties, and undo this in finally blocks, since these are shared by later tests.
 */
package com.lorvemex.commonUI.entities.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessDataLockedException;

class EntityActionsTest extends HostedTest
{
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own prefix for all
	 * keys it builds.
	 */
	private final String prefix = StringUtils.getUUID();

	private TestItem item(String id, String name)
	{
		return new TestItem(prefix + id, name);
	}

	private String save(TestItem item) throws Exception
	{
		data.setData(CoreUIDataTypes.ENTITY_DATA, item);
		return run(new SaveEntityAction());
	}

	/**
	 * The lenient load reports a missing row as the outcome "NoSuchRecord" instead of throwing.
	 */
	private String load(String id) throws Exception
	{
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key(prefix + id));
		return run(new LoadEntityLenientAction());
	}

	private TestItem loaded()
	{
		return (TestItem) data.get(CoreUIDataTypes.ENTITY_DATA.getName());
	}

	/**
	 * Criteria with one filter matching the name property against the given value.
	 */
	private ListCriteria nameFilter(String name)
	{
		ListFilter filter = new ListFilter("name");
		filter.setValue(name);
		return new ListCriteria(Arrays.<IListFilter> asList(filter));
	}

	@Test
	void saveLoadListAndDelete() throws Exception
	{
		assertEquals("Success", save(item("a", "apple")));
		// The save is expected to stamp lastUpdated.
		assertTrue(loaded().getLastUpdated() != null);
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(item("b", "banana"), item("c", "apple")));
		assertEquals("Success", run(new SaveEntityListAction()));

		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key(prefix + "b"));
		assertEquals("Success", run(new LoadEntityAction()));
		assertEquals("banana", loaded().getName());
		assertEquals("Success", run(new ExtendedLoadEntityAction()));
		assertEquals("True", run(new CheckEntityExistsAction()));

		IServer<TestItem.Key, TestItem> server = EntityServerProxy.getServer(TestItem.QNAME);
		List<IKeyedListElement> apples = server.listAll(nameFilter("apple"));
		// The table may hold other tests' apples, so only keys with this prefix are counted: items
		// a and c give 2.
		assertEquals(2, apples.stream().filter(e -> e.getKey().toString().contains(prefix)).count());

		// The key still points at item b: the first delete removes it, and the later delete and
		// existence checks then see nothing.
		assertEquals("Success", run(new DeleteEntityAction()));
		assertEquals("NotFound", run(new DeleteEntityAction()));
		assertEquals("NotFound", run(new ExtendedDeleteEntityAction()));
		assertEquals("False", run(new CheckEntityExistsAction()));
		assertEquals("NoSuchRecord", load("b"));
		// A lenient miss leaves no entity in the data.
		assertNull(data.get(CoreUIDataTypes.ENTITY_DATA.getName()));
		// The plain load throws on the same miss, while the extended lenient load returns an
		// outcome.
		assertThrows(LocalizedUIProcessException.class, () -> run(new LoadEntityAction()));
		assertEquals("NoSuchRecord", run(new ExtendedLoadEntityLenientAction()));
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, null);
		// A null key gives "InputEmpty" before any lookup.
		assertEquals("InputEmpty", run(new LoadEntityLenientAction()));
	}

	@Test
	void loadByIdAndLookup() throws Exception
	{
		save(item("id", "by id"));
		data.setData(CoreUIDataTypes.ENTITY_NAME_DATA, "testItem");
		data.setData(CoreUIDataTypes.ENTITY_NAMESPACE_DATA, "urn:test");
		// The dynamic parameter names list the data names that supply the key values, here one
		// name holding the item id.
		data.put(CoreUIDataTypes.DYNAMIC_PARAMETER_NAMES_DATA.getName(), "lorvemex.test.ItemId");
		data.put("lorvemex.test.ItemId", prefix + "id");
		assertEquals("Success", run(new LoadEntityByIdAction()));
		assertEquals("by id", loaded().getName());
		assertEquals("Success", run(new LookupEntityAction()));
		data.put("lorvemex.test.ItemId", prefix + "none");
		assertEquals("NoSuchRecord", run(new LoadEntityByIdAction()));
		assertEquals("NoSuchRecord", run(new LookupEntityLenientAction()));
		// Only the plain lookup throws on a missing row; the lenient one returns "NoSuchRecord".
		assertThrows(LocalizedUIProcessException.class, () -> run(new LookupEntityAction()));
	}

	@Test
	void insertRefusesADuplicate() throws Exception
	{
		data.setData(CoreUIDataTypes.ENTITY_DATA, item("dup", "first"));
		assertEquals("Success", run(new InsertEntityAction()));
		data.setData(CoreUIDataTypes.ENTITY_DATA, item("dup", "second"));
		LocalizedUIProcessException e = assertThrows(LocalizedUIProcessException.class, () -> run(new InsertEntityAction()));
		// The error carries the code "DuplicateKey" and a message naming the entity and its key,
		// and the first row is kept unchanged.
		assertEquals("DuplicateKey", e.getErrorCode());
		assertEquals("Failed to insert entity 'testItem' with key 'itemId=" + prefix + "dup'", e.getMessage());
		load("dup");
		assertEquals("first", loaded().getName());
	}

	@Test
	void saveIfNewerKeepsTheLaterEntity() throws Exception
	{
		save(item("n", "stored"));
		TestItem older = item("n", "older");
		// A last-updated time at the epoch is older than the stored row's.
		older.setLastUpdated(new java.util.Date(0));
		data.setData(CoreUIDataTypes.ENTITY_DATA, older);
		data.put(SaveEntityAction.SAVE_IF_NEWER_DATA_NAME, Boolean.TRUE);
		data.put(SaveEntityAction.UPDATE_LAST_UPDATED_DATA_NAME, Boolean.FALSE);
		// With save-if-newer on and the timestamp left as given, the older entity must not replace
		// the stored one.
		assertEquals("Success", run(new ExtendedSaveEntityAction()));
		load("n");
		assertEquals("stored", loaded().getName());
		// The save-if-newer flag stays in the data, so the plain save is expected to keep the
		// stored row as well.
		data.remove(SaveEntityAction.UPDATE_LAST_UPDATED_DATA_NAME);
		data.setData(CoreUIDataTypes.ENTITY_DATA, older);
		assertEquals("Success", run(new SaveEntityAction()));
		load("n");
		assertEquals("stored", loaded().getName());
	}

	@Test
	void crossTransactionSaveOutlivesARollback() throws Exception
	{
		IDataAccessSession session = DataAccessContext.openSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		data.setData(CoreUIDataTypes.ENTITY_DATA, item("x", "cross"));
		// The cross-transaction save is committed apart from the open transaction, so it outlives
		// the rollback that undoes the plain save of item y.
		assertEquals("Success", run(new CrossTxSaveEntityAction()));
		save(item("y", "inside"));
		transaction.rollback();
		session.close();
		assertEquals("Success", load("x"));
		assertEquals("NoSuchRecord", load("y"));
	}

	@Test
	void removeDeleteWithFilterDeleteAllAndTruncate() throws Exception
	{
		save(item("r1", "gone"));
		save(item("r2", "pear"));
		save(item("r3", "pear"));
		load("r1");
		// RemoveAction takes its key from this name, so the key of the just-loaded row is copied
		// there.
		data.put("lorvemex.commonUI.Key", data.get("lorvemex.coreUI.Key"));
		assertEquals("Success", run(new RemoveAction()));
		assertEquals("NoSuchRecord", load("r1"));

		IServer<TestItem.Key, TestItem> server = EntityServerProxy.getServer(TestItem.QNAME);
		data.remove("lorvemex.commonUI.Key");
		// With no single key given, RemoveAction deletes every element of the list, here both pear
		// rows.
		data.setData(CoreUIDataTypes.LIST_DATA, server.listAll(nameFilter("pear")));
		assertEquals("Success", run(new RemoveAction()));
		assertEquals("NoSuchRecord", load("r3"));

		// The name f1 is the prefix itself, so a filter on the prefix matches only this run's row
		// and f2 survives.
		save(item("f1", prefix));
		save(item("f2", "kept"));
		data.setData(CoreUIDataTypes.ENTITY_NAME_DATA, "testItem");
		data.setData(CoreUIDataTypes.ENTITY_NAMESPACE_DATA, "urn:test");
		data.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, nameFilter(prefix));
		assertEquals("Success", run(new DeleteEntitiesWithFilterAction()));
		assertEquals("NoSuchRecord", load("f1"));
		assertEquals("Success", load("f2"));

		// Truncating empties the table; DeleteAll then removes the row saved after that, and the
		// count ends at 0.
		assertEquals("Success", run(new TruncateTableForEntityAction()));
		assertEquals("NoSuchRecord", load("f2"));
		save(item("f3", "last"));
		data.setData(CoreUIDataTypes.ENTITY_QNAME_DATA, TestItem.QNAME);
		assertEquals("Success", run(new DeleteAllForEntityAction()));
		assertEquals(Integer.valueOf(0), server.countAll(new ListCriteria()));
	}

	/** Serves the items as the database does, but fails after writing, as a server failing part way does. */
	static class FailingServer extends BaseDBServer<TestItem.Key, TestItem>
	{
		FailingServer()
		{
			super(TestItem.QNAME);
		}

		/**
		 * Stores the row and then throws, so an action must undo the insert itself.
		 */
		@Override
		public void insert(IKeyedEntity<?> entity) throws DatabaseException
		{
			super.insert(entity);
			throw new IllegalStateException("Failed after the insert");
		}

		/**
		 * Deletes every row and then throws.
		 */
		@Override
		public void deleteAll() throws DatabaseException
		{
			super.deleteAll();
			throw new IllegalStateException("Failed after the delete");
		}

		/** Loses the connection after the delete, so the commit that follows fails. */
		@Override
		public void delete(TestItem.Key key) throws DatabaseException
		{
			// Closing the JDBC connection of the current session makes the next commit fail; a
			// SQLException from close is wrapped in IllegalStateException.
			super.delete(key);
			try
			{
				((IDBConnection) DataAccessContext.getCurrentSession().getConnection()).getJDBCConnection().close();
			}
			catch (java.sql.SQLException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void aFailurePartWayRollsBackWhatWasWritten() throws Exception
	{
		save(item("p1", "pear"));
		save(item("p2", "pear"));
		IServer<TestItem.Key, TestItem> server = EntityServerProxy.getServer(TestItem.QNAME);
		List<IKeyedListElement> pears = new ArrayList<IKeyedListElement>(server.listAll(nameFilter("pear")));
		// An empty list element after the two pears makes RemoveAction fail with
		// NullPointerException, and p1 still loading shows the earlier deletes were undone.
		pears.add(new SimpleKeyedListElement<TestItem.Key, Object>());
		data.setData(CoreUIDataTypes.LIST_DATA, pears);
		assertThrows(NullPointerException.class, () -> run(new RemoveAction()));
		assertEquals("Success", load("p1"));

		// The failing server replaces the registered one; the finally block puts the factory's
		// server back for later tests.
		EntityServerProxy.registerServer(TestItem.QNAME, new FailingServer());
		try
		{
			data.setData(CoreUIDataTypes.ENTITY_DATA, item("p3", "new"));
			assertThrows(LocalizedUIProcessException.class, () -> run(new InsertEntityAction()));
			// The insert the server made before throwing is rolled back.
			assertEquals("NoSuchRecord", load("p3"));
			data.setData(CoreUIDataTypes.ENTITY_QNAME_DATA, TestItem.QNAME);
			assertThrows(LocalizedUIProcessException.class, () -> run(new DeleteAllForEntityAction()));
			// The delete of every row is rolled back too, so p2 is still there.
			assertEquals("Success", load("p2"));
			data.put("lorvemex.commonUI.Key", new TestItem.Key(prefix + "p2"));
			assertThrows(LocalizedUIProcessException.class, () -> run(new RemoveAction()));
			// The commit fails on the closed connection, so the remove does not stick.
			assertEquals("Success", load("p2"));
		}
		finally
		{
			EntityServerProxy.registerServer(TestItem.QNAME, DBServerFactory.getInstance().getServer(TestItem.QNAME));
		}
	}

	@Test
	void lockIsRefusedToAnotherUserUntilUnlocked() throws Exception
	{
		// The lock goes to the user id in the data; a later check from another signed-on user sees
		// it as held.
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key(prefix + "l"));
		data.setData(CoreUIDataTypes.USER_ID_DATA, "alice");
		assertEquals("Success", run(new LockEntityAction()));
		data.setData(CoreUIDataTypes.USER_DATA, new SignedOnUser("bob"));
		assertEquals("Locked", run(new CheckForLockAction()));
		assertEquals("Fail", run(new LockEntityAction()));
		data.setData(CoreUIDataTypes.USER_DATA, new SignedOnUser("alice"));
		// The lock's own user sees it as unlocked.
		assertEquals("Unlocked", run(new CheckForLockAction()));
		assertEquals("Success", run(new UnlockEntityAction()));
		data.setData(CoreUIDataTypes.USER_DATA, new SignedOnUser("bob"));
		assertEquals("Unlocked", run(new CheckForLockAction()));
		assertEquals("Success", run(new LockEntityAction()));
		// With a lock timeout of 0 the held lock is treated as expired, so a third user can take
		// it.
		data.put(LockEntityAction.LOCK_TIMEOUT.getName(), 0);
		data.setData(CoreUIDataTypes.USER_DATA, new SignedOnUser("carol"));
		assertEquals("Success", run(new LockEntityAction()));
	}

	@Test
	void rowHeldByAnotherSessionEndsInTheLockOutcomesAfterTheTimeOut() throws Exception
	{
		save(item("w1", "free"));
		save(item("w2", "held"));
		// The other session saves w2 in a transaction it never commits, so it holds that row.
		IDataAccessSession other = DataAccessContext.createDataAccessSession();
		other.beginTransaction();
		DataAccessContext.setCurrentSession(other);
		EntityServerProxy.getServer(TestItem.QNAME).save(item("w2", "held by other"));
		// Clearing the current session keeps the actions from running inside the other session.
		DataAccessContext.setCurrentSession(null);
		// A one-unit lock timeout makes the actions give up on the held row quickly.
		System.setProperty(DataAccessContext.LOCK_TIMEOUT_SETTING, "1");
		try
		{
			data.setData(CoreUIDataTypes.ENTITY_DATA, item("w2", "waiting"));
			// Saving the held row throws with a message containing "currently locked".
			assertTrue(assertThrows(UIProcessDataLockedException.class, () -> run(new SaveEntityAction())).getMessage().contains("currently locked"));
			data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key(prefix + "w2"));
			assertEquals("Fail", run(new DeleteEntityAction()));
			data.setData(CoreUIDataTypes.ENTITY_QNAME_DATA, TestItem.QNAME);
			// Deleting the held row gives "Fail", while deleting the whole table gives
			// "RecordLocked".
			assertEquals("RecordLocked", run(new DeleteAllForEntityAction()));
		}
		finally
		{
			System.clearProperty(DataAccessContext.LOCK_TIMEOUT_SETTING);
			other.close();
		}
		// Once the other session is closed, the free row still loads normally.
		assertEquals("Success", load("w1"));
	}

	@Test
	void fileServerSavesAndLoads(@TempDir Path folder) throws Exception
	{
		// Points the file server at the temporary folder, and the finally block clears the
		// property again.
		System.setProperty("lorvemex.fileServer.folder", folder.toString());
		try
		{
			TestItem item = item("file", "on disk");
			data.setData(CoreUIDataTypes.ENTITY_DATA, item);
			assertEquals("Success", run(new SaveEntityToToFile()));
			data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, item.getKey());
			assertEquals("Success", run(new LoadEntityFromFileByKeyAction()));
			assertEquals("on disk", loaded().getName());
			data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key("absent"));
			// A key with no file gives "NoSuchRecord".
			assertEquals("NoSuchRecord", run(new LoadEntityFromFileByKeyAction()));
		}
		finally
		{
			System.clearProperty("lorvemex.fileServer.folder");
		}
	}

	@Test
	void createSelectAndValidateEntities() throws Exception
	{
		data.setData(CoreUIDataTypes.ENTITY_QNAME_DATA, TestItem.QNAME);
		// The listed data name supplies the new entity's name property.
		data.put(CoreUIDataTypes.DYNAMIC_PARAMETER_NAMES_DATA.getName(), "lorvemex.test.Name");
		data.put("lorvemex.test.Name", "made");
		assertEquals("Success", run(new CreateAndSetEntityAction()));
		assertEquals("made", loaded().getName());
		data.setData(CoreUIDataTypes.ENTITY_QNAME_DATA, new javax.xml.namespace.QName("urn:test", "unknown"));
		// A qualified name with no known entity type gives "InvalidType".
		assertEquals("InvalidType", run(new CreateAndSetEntityAction()));

		TestItem a = item("s1", "a");
		TestItem b = item("s2", "b");
		a.setSelected(true);
		b.setSelected(true);
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(a, b));
		data.put("lorvemex.commonUI.SelectionProperty", "selected");
		data.put("lorvemex.commonUI.PreferredEntity", b);
		// Both items start selected; only the preferred one stays selected through the named
		// property.
		assertEquals("Success", run(new SetOneSelectedAction()));
		assertEquals(Arrays.asList(false, true), Arrays.asList(a.getSelected(), b.getSelected()));

		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, b.getKey());
		// A key equal to a listed item's key gives "AlreadyExists"; any other key passes.
		assertEquals("AlreadyExists", run(new CheckForKeyOnListAction()));
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key("other"));
		assertEquals("Success", run(new CheckForKeyOnListAction()));

		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.UK);
		assertEquals("Success", run(new ValidateEntityKeyAction()));
		data.setData(CoreUIDataTypes.ENTITY_KEY_DATA, new TestItem.Key(null));
		// A key with a null value is invalid and yields one field error, with or without a user
		// locale.
		assertEquals("Invalid", run(new ValidateEntityKeyAction()));
		assertEquals(1, ((FormErrors) data.get(CoreUIDataTypes.ERROR_MESSAGES_DATA.getName())).getFieldErrors().size());
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, null);
		assertEquals("Invalid", run(new ValidateEntityKeyAction()));
		assertEquals(1, ((FormErrors) data.get(CoreUIDataTypes.ERROR_MESSAGES_DATA.getName())).getFieldErrors().size());
	}

	@Test
	void genericFilterListsTheServersEntities() throws Exception
	{
		save(item("g1", "grape"));
		save(item("g2", "fig"));
		GenericEntityListFilter filter = new GenericEntityListFilter();
		java.util.Map<String, Object> configuration = new java.util.HashMap<String, Object>();
		configuration.put(GenericEntityListFilter.ENTITY_QNAME_CONFIGURATION_NAME, TestItem.QNAME);
		// The configuration names the entity type whose server the filter lists from.
		filter.configure(configuration);
		ListFilter other = new ListFilter("name");
		other.setValue("grape");
		// The extra name filter limits the list to grape, so g1 is in it and g2 is not.
		List<IKeyedListElement> list = filter.getList(Arrays.<IListFilter> asList(other), Locale.UK);
		assertTrue(list.stream().anyMatch(e -> e.getKey().toString().contains(prefix + "g1")));
		assertTrue(list.stream().noneMatch(e -> e.getKey().toString().contains(prefix + "g2")));
	}

	@Test
	void entityNameIsAnOutcomeWhenTheProcessLinksIt() throws Exception
	{
		GetEntityNameAction action = new GetEntityNameAction();
		action.setDefinition("getEntityName");
		data.setData(CoreUIDataTypes.ENTITY_DATA, item("o", "outcome"));
		// The entity's name becomes the outcome only once the process links it from this action's
		// definition; before that the result is "UnknownEntity".
		assertEquals("UnknownEntity", run(action));
		host.getProcess().addOutcomeLink("getEntityName", "testItem", "ShowItem");
		assertEquals("testItem", run(action));
	}

	@Test
	void entityFromXML() throws Exception
	{
		com.lorvemex.commonUI.logging.ApplicationProcessLogEntry entry = new com.lorvemex.commonUI.logging.ApplicationProcessLogEntry();
		entry.setMessageText("from XML");
		// The log entry is serialised to XML, and the action must rebuild an entity with the same
		// key and text.
		data.setData(CoreUIDataTypes.XML_DATA, com.lorvemex.core.xml.XMLSerializerUtil.getInstance().getXML(entry));
		assertEquals("Success", run(new CreateEntityFromXMLAction()));
		com.lorvemex.commonUI.logging.ApplicationProcessLogEntry read =
			(com.lorvemex.commonUI.logging.ApplicationProcessLogEntry) data.get(CoreUIDataTypes.ENTITY_DATA.getName());
		assertEquals(entry.getKey(), read.getKey());
		assertEquals("from XML", read.getMessageText());
	}
}
