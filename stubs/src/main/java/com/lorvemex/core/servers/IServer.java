/* Stand-in for the absent framework: the server that loads, saves and lists one entity. */
package com.lorvemex.core.servers;

import java.util.List;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

public interface IServer<K extends IEntityKey, E extends IKeyedEntity<?>>
{
	enum ServerType
	{
		DATABASE,
		FILE
	}

	/** The entity stored under the key; NoSuchRecordException when there is none. */
	E load(IEntityKey key, LockType lockType) throws DatabaseException, NoSuchRecordException, LockedByUserException;

	/** Inserts the entity, or updates the one stored under its key. */
	void save(E entity) throws DatabaseException;

	/** Saves the entity unless the stored one was updated later. */
	void saveIfNewer(E entity) throws DatabaseException;

	/** Inserts the entity; DatabaseException when one is stored under its key. */
	void insert(IKeyedEntity<?> entity) throws DatabaseException;

	/** Deletes the entity stored under the key; NoSuchRecordException when there is none. */
	void delete(K key) throws DatabaseException;

	void deleteAll() throws DatabaseException;

	void truncate() throws DatabaseException;

	boolean checkExists(IEntityKey key) throws DatabaseException;

	/** The elements that the criteria's filters select, in its order and page. */
	List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException;

	Integer countAll(IListCriteria criteria) throws DatabaseException;

	/** What the named list method accepts. */
	IListMetaData getListMetaData(String listName);
}
