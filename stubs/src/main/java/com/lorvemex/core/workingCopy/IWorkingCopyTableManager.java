/* Stand-in for the absent framework: keeps the working rows of working-copy sessions over table definitions. */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import java.util.List;

public interface IWorkingCopyTableManager
{
	/** Makes the table definition known under its table name and readies the working store. */
	void prepareWorkingCopy(IWorkingCopyTableDef tableDef) throws DatabaseException;

	IWorkingCopyTableDef getTableDefinition(String tableName) throws DatabaseException;

	/** The stored rows matching the criteria, each replaced by the session's working row for it, then the session's new rows. */
	List<IWorkingCopyDataEntry> listAll(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException;

	/** The session's working rows only, filtered on their own properties (e.g. status). */
	List<IWorkingCopyDataEntry> listWorking(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException;

	/** The working row for the key, else one built from the stored principal that its original keys name (with
	 * its associated entities), else an empty NEW row; never null. */
	IWorkingCopyDataEntry getWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException;

	/** Keeps a NEW, MODIFIED or DELETED row in the session; UNCHANGED and EMPTY rows are not kept. */
	void saveWorkingCopyEntry(IWorkingCopyDataEntry entry) throws DatabaseException;

	void discardWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException;

	void discardWorkingCopyEntries(IWorkingCopySessionKey sessionKey) throws DatabaseException;

	/** In one transaction: deletes the DELETED rows' entities, saves the NEW and MODIFIED rows' ones, then ends the session. */
	void commitWorkingCopyEntries(IWorkingCopySessionKey sessionKey, List<IEntity> deletedEntities, List<IEntity> savedEntities)
			throws DatabaseException;
}
