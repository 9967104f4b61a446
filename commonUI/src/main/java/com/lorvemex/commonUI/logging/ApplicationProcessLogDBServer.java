/*
 * Lists application process log entries from the database, either as one list built in memory or
 * through a cursor. Both listings use the listAll metadata name and request the same ten data
 * columns. listAll opens a transaction on the current session and commits it when the listing
 * ends, while listAllWithCursor hands that work to the inherited listWithCursor.
 */
package com.lorvemex.commonUI.logging;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.util.Arrays;
import java.util.List;

public class ApplicationProcessLogDBServer extends
		BaseDBServer<ILogEntryKey, ILogEntry> implements IApplicationProcessLogServer {

	/**
	 * Key under which list metadata is looked up; listAll and listAllWithCursor both use it.
	 */
	public static final String LIST_ALL_METHOD = "listAll";

	/**
	 * List of data columns used for listing log entries
	 */
	public static final String[] LIST_ALL_DATA_COLUMNS = new String[] { "deviceId",
		"entryType", "entryDateTime", "logEntryTypeOrdinal", "messageBase",
		"messageId", "messageText", "referenceId", "processId", "userId" };

	/**
	 * Builds a list DAO from the current session's transaction and returns its whole result for
	 * the criteria. Location id, exception summary and exception detail are not among the
	 * requested columns.
	 */
	public List<IKeyedListElement> listAll(IListCriteria criteria)
			throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The finally block commits this transaction whether list returns or throws.
		IDataAccessTransaction writableTransaction = session
				.beginTransaction();

		try {
			IInMemoryPagedListDAO listDAO = session.createListDAO();

			listDAO.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			listDAO.setEntityQName(ApplicationProcessLogEntry.ENTITY_QNAME);
			// Caching is switched off, so each call asks the store again rather than reusing an
			// earlier result.
			listDAO.setCacheable(false);
			listDAO.setDataColumns(LIST_ALL_DATA_COLUMNS);

			return listDAO.list(criteria);
		} finally {
			writableTransaction.commit();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ICursorDataList<IKeyedListElement<?>> listAllWithCursor(
			IListCriteria criteria) throws DatabaseException {
		// Uses the same metadata and columns as listAll, with a read lock.
		return listWithCursor(LIST_ALL_METHOD, criteria, Arrays
				.asList(LIST_ALL_DATA_COLUMNS), true, LockType.READ_LOCK);
	}

}
