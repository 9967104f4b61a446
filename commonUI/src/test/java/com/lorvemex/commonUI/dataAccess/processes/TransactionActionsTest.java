/*
 * Checks the data-access actions: beginning, committing and rolling back transactions and nested
 * transactions, cross-context sessions, database type and availability, and a session factory
 * built from a data source. save stores a log entry through SaveEntityAction and exists asks
 * CheckEntityExistsAction about its key; the tests use them to see which writes survive each
 * commit or rollback. The actions share their session and transaction through data entries named
 * in CommonUIDataTypes, so the order of actions and the state of those entries matter.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.CheckEntityExistsAction;
import com.lorvemex.commonUI.entities.processes.SaveEntityAction;
import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

class TransactionActionsTest extends HostedTest
{
	private ApplicationProcessLogEntry save(String text) throws Exception
	{
		ApplicationProcessLogEntry entry = new ApplicationProcessLogEntry();
		entry.setMessageText(text);
		data.put(CoreUIDataTypes.ENTITY_DATA.getName(), entry);
		assertEquals("Success", run(new SaveEntityAction()));
		return entry;
	}

	private boolean exists(ApplicationProcessLogEntry entry) throws Exception
	{
		data.put(CoreUIDataTypes.ENTITY_KEY_DATA.getName(), entry.getKey());
		// Any outcome other than True counts as absent.
		return "True".equals(run(new CheckEntityExistsAction()));
	}

	@Test
	void commitKeepsAndRollbackUndoes() throws Exception
	{
		assertEquals("Success", run(new BeginTransactionAction()));
		// TestTransactionAction answers True inside the transaction and False after the commit,
		// which also closed the session.
		assertEquals("True", run(new TestTransactionAction()));
		ApplicationProcessLogEntry kept = save("kept");
		assertEquals("Success", run(new CommitTransactionAction()));
		assertFalse(DataAccessContext.isSessionOpen());
		assertEquals("False", run(new TestTransactionAction()));

		// The entry of the session the commit closed is removed, so the next begin starts with no
		// session in data.
		data.remove(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA_NAME);
		assertEquals("Success", run(new BeginTransactionAction()));
		ApplicationProcessLogEntry undone = save("undone");
		assertTrue(exists(undone));
		// The rollback removes only undone; kept was committed earlier and survives.
		assertEquals("Success", run(new RollbackTransactionAction()));
		assertTrue(exists(kept));
		assertFalse(exists(undone));
	}

	@Test
	void nestedRollbackUndoesOnlyTheInnerWorkAndFailsTheCommit() throws Exception
	{
		assertEquals("Success", run(new BeginTransactionAction()));
		// The outer transaction is saved here and put back before the top-level commit below.
		Object outer = data.get(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA_NAME);
		ApplicationProcessLogEntry first = save("outer");
		assertEquals("Success", run(new BeginNestedTransactionAction()));
		ApplicationProcessLogEntry inner = save("inner");
		assertEquals("Success", run(new RollbackNestedTransactionAction()));
		// Rolling back the inner transaction leaves the session open for further nested work.
		assertTrue(DataAccessContext.isSessionOpen());
		assertEquals("Success", run(new BeginNestedTransactionAction()));
		ApplicationProcessLogEntry second = save("committed inner");
		assertEquals("Success", run(new CommitNestedTransactionAction()));

		data.put(CommonUIDataTypes.DATA_ACCESS_TRANSACTION_DATA_NAME, outer);
		// After an inner rollback the top-level commit reports Fail, yet the outer write and the
		// committed inner write remain while the rolled-back write is gone.
		assertEquals("Fail", run(new CommitTransactionAction()));
		assertTrue(exists(first));
		assertTrue(exists(second));
		assertFalse(exists(inner));
	}

	@Test
	void beginRefusesANestedTopLevelTransaction() throws Exception
	{
		assertEquals("Success", run(new BeginTransactionAction()));
		// A second top-level begin throws, and afterwards the connection is no longer in a
		// transaction; with nothing committed, the current session has to be closed by hand.
		assertThrows(UIProcessException.class, () -> run(new BeginTransactionAction()));
		assertFalse(((IDataAccessSession) data.get(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA_NAME)).getConnection().getInTransaction());
		DataAccessContext.getCurrentSession().close();
	}

	@Test
	void crossContextSessionIsCurrentUntilClosed() throws Exception
	{
		// A main session is opened first; with SET_AS_CURRENT the cross session becomes current,
		// and closing it makes main current again, which this test then closes itself.
		IDataAccessSession main = DataAccessContext.openSession();
		data.put(CreateCrossContextSessionAction.SET_AS_CURRENT_SESSION_DATA_NAME, Boolean.TRUE);
		assertEquals("Success", run(new CreateCrossContextSessionAction()));
		IDataAccessSession cross = (IDataAccessSession) data.get(CommonUIDataTypes.DATA_ACCESS_SESSION_DATA_NAME);
		assertTrue(cross != main && DataAccessContext.getCurrentSession() == cross);
		assertEquals("Success", run(new CloseSessionAction()));
		assertTrue(cross.isClosed());
		assertTrue(DataAccessContext.getCurrentSession() == main);
		main.close();
	}

	@Test
	void databaseTypeAndAvailability() throws Exception
	{
		// The outcome is the database type name itself, also stored under DATABASE_TYPE_DATA_NAME.
		assertEquals("HSQLDB", run(new GetDatabaseTypeAction()));
		assertEquals("HSQLDB", data.get(GetDatabaseTypeAction.DATABASE_TYPE_DATA_NAME));
		// Without an entity name the availability check gives Fail; with the log entry's entity
		// name it succeeds.
		assertEquals("Fail", run(new TestDatabaseAvailableAction()));
		data.put(CoreUIDataTypes.ENTITY_NAME_DATA.getName(), ApplicationProcessLogEntry.ENTITY_NAME);
		assertEquals("Success", run(new TestDatabaseAvailableAction()));
	}

	@Test
	void sessionFactoryFromADataSource() throws Exception
	{
		// A second in-memory HSQLDB database: once its factory is set on the view, save and exists
		// use it, and resetting the factory to null returns to the default database, where the
		// entry is missing.
		data.put("lorvemex.coreUI.URL", "jdbc:hsqldb:mem:second");
		data.put("lorvemex.coreUI.DriverClassName", "org.hsqldb.jdbc.JDBCDriver");
		data.put("lorvemex.coreUI.Username", "SA");
		data.put("lorvemex.coreUI.Password", "");
		assertEquals("Success", run(new CreateDataSourceSessionFactoryAction()));
		assertEquals("Success", run(new SetDataAccessSessionFactoryAction()));
		ApplicationProcessLogEntry elsewhere = save("second database");
		assertTrue(exists(elsewhere));
		host.getView().setDataAccessSessionFactory(null);
		assertFalse(exists(elsewhere));
		// An empty URL gives NoData instead of a factory.
		data.put("lorvemex.coreUI.URL", "");
		assertEquals("NoData", run(new CreateDataSourceSessionFactoryAction()));
	}
}
