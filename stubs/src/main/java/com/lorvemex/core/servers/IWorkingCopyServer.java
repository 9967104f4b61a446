/* Stand-in for the absent framework: an entity server over working copies of an entity's records. What
 * it loads, saves, deletes and lists is the working copy; commit writes the changes to the entity's own
 * store, discard drops them. UnknownServerException: the entity has no server of its own. */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import java.util.List;

public interface IWorkingCopyServer<K extends IEntityKey, E extends IKeyedEntity<K>> extends IServer<K, E>
{
	/** How a working copy differs from the stored record; listChangedEntities puts it in each element's
	 * data under "WorkingStatus". */
	enum WorkingStatus
	{
		UNCHANGED, ADDED, REMOVED, MODIFIED
	}

	String WORKING_STATUS = "WorkingStatus";

	/** A working copy of the stored record (the working copy that is there, if any). */
	E createWorkingCopy(K key) throws DatabaseException, UnknownServerException;

	/** Working copies of the records that the named list selects. */
	void createWorkingCopy(IListCriteria criteria, String listName) throws DatabaseException, UnknownServerException;

	/** Saves each entity to the working copy; their keys. */
	List<K> save(List<E> entities) throws DatabaseException, UnknownServerException;

	void commitWorkingCopy(K key) throws DatabaseException, UnknownServerException;

	/** Commits the changes that listChangedEntities gives, in one transaction. */
	void commitWorkingCopy(IListCriteria criteria, String listName, boolean partial) throws DatabaseException, UnknownServerException;

	void discardWorkingCopy(K key) throws DatabaseException, UnknownServerException;

	void discardWorkingCopy(IListCriteria criteria, String listName) throws DatabaseException, UnknownServerException;

	/** The changed working copies among the records the named list selects, and the added ones; a listed
	 * record with no working copy is unchanged. */
	List<IKeyedListElement<?>> listChangedEntities(IListCriteria criteria, String listName, boolean partial) throws DatabaseException;
}
