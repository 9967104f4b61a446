/* Stand-in for the absent framework: the working-copy server of an entity, on the application's database:
 * working copies are kept in table WC_ENTITY (entity, key text, WorkingStatus, the entity serialised);
 * the records themselves are read and written through the entity's own server. Register one under a
 * working-copy server name with EntityServerProxy.registerServer. */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

public class WorkingCopyDBServer<K extends IEntityKey, E extends IKeyedEntity<K>> implements IWorkingCopyServer<K, E>
{
	private final QName entityQName;

	public WorkingCopyDBServer(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	/** A working copy: its status and entity. */
	private final class Row
	{
		final WorkingStatus status;
		final E entity;

		Row(WorkingStatus status, E entity)
		{
			this.status = status;
			this.entity = entity;
		}
	}

	private IServer<K, E> store() throws DatabaseException
	{
		try
		{
			return EntityServerProxy.getServer(entityQName);
		}
		catch (UnknownServerException e)
		{
			throw new DatabaseException("UnknownServer", "No server for " + entityQName, e);
		}
	}

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS WC_ENTITY (ENTITY_NAME VARCHAR(500) NOT NULL, "
		+ "KEY_TEXT VARCHAR(2000) NOT NULL, STATUS VARCHAR(20) NOT NULL, PAYLOAD VARBINARY(16000000) NOT NULL, "
		+ "PRIMARY KEY (ENTITY_NAME, KEY_TEXT))";

	private static <T> T inTransaction(DatabaseUtils.JdbcWork<T> work) throws DatabaseException
	{
		return DatabaseUtils.inTransaction(CREATE_TABLE, "Working copy store failure", work);
	}

	private Map<String, Row> readRows(Connection connection) throws SQLException
	{
		Map<String, Row> rows = new LinkedHashMap<String, Row>();
		try (PreparedStatement select = connection.prepareStatement(
				"SELECT KEY_TEXT, STATUS, PAYLOAD FROM WC_ENTITY WHERE ENTITY_NAME = ? ORDER BY KEY_TEXT"))
		{
			select.setString(1, entityQName.toString());
			try (ResultSet result = select.executeQuery())
			{
				while (result.next())
				{
					rows.put(result.getString(1), new Row(WorkingStatus.valueOf(result.getString(2)), deserialise(result.getBytes(3))));
				}
			}
		}
		return rows;
	}

	private Row readRow(Connection connection, IEntityKey key) throws SQLException
	{
		return readRows(connection).get(key.toString());
	}

	private void writeRow(Connection connection, IEntityKey key, WorkingStatus status, E entity) throws SQLException
	{
		deleteRow(connection, key);
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO WC_ENTITY VALUES (?, ?, ?, ?)"))
		{
			insert.setString(1, entityQName.toString());
			insert.setString(2, key.toString());
			insert.setString(3, status.name());
			insert.setBytes(4, WorkingCopyTableManager.serialise(entity));
			insert.executeUpdate();
		}
	}

	private Integer deleteRow(Connection connection, IEntityKey key) throws SQLException
	{
		try (PreparedStatement delete = connection.prepareStatement("DELETE FROM WC_ENTITY WHERE ENTITY_NAME = ? AND KEY_TEXT = ?"))
		{
			delete.setString(1, entityQName.toString());
			delete.setString(2, key.toString());
			return delete.executeUpdate();
		}
	}

	/** The stored record, or null. */
	private E loadStored(IEntityKey key) throws DatabaseException
	{
		try
		{
			return store().load(key, LockType.READ_LOCK);
		}
		catch (NoSuchRecordException e)
		{
			return null;
		}
		catch (LockedByUserException e)
		{
			throw new DatabaseException("RecordLocked", "Record " + key + " is locked", e);
		}
	}

	@Override
	public E load(IEntityKey key, LockType lockType) throws DatabaseException, LockedByUserException
	{
		Row row = inTransaction(connection -> readRow(connection, key));
		if (row == null)
		{
			return store().load(key, lockType);
		}
		if (row.status == WorkingStatus.REMOVED)
		{
			throw new NoSuchRecordException("The working copy of " + key + " is removed");
		}
		return row.entity;
	}

	@Override
	public void save(E entity) throws DatabaseException
	{
		E stored = loadStored(entity.getKey());
		WorkingStatus status = stored == null ? WorkingStatus.ADDED
				: Arrays.equals(bytes(stored), bytes(entity)) ? WorkingStatus.UNCHANGED : WorkingStatus.MODIFIED;
		inTransaction(connection -> {
			writeRow(connection, entity.getKey(), status, entity);
			return null;
		});
	}

	@Override
	public List<K> save(List<E> entities) throws DatabaseException
	{
		List<K> keys = new ArrayList<K>();
		for (E entity : entities)
		{
			save(entity);
			keys.add(entity.getKey());
		}
		return keys;
	}

	@Override
	public void saveIfNewer(E entity) throws DatabaseException
	{
		save(entity);
	}

	@Override
	public void insert(IKeyedEntity<?> entity) throws DatabaseException
	{
		if (checkExists(entity.getKey()))
		{
			throw new DatabaseException("DuplicateKey", entityQName.getLocalPart() + " " + entity.getKey() + " exists");
		}
		@SuppressWarnings("unchecked")
		E e = (E) entity;
		save(e);
	}

	/** Removes the working copy: an added one goes, a stored one is marked removed. */
	@Override
	public void delete(K key) throws DatabaseException
	{
		Row row = inTransaction(connection -> readRow(connection, key));
		if (row != null && row.status == WorkingStatus.ADDED)
		{
			inTransaction(connection -> deleteRow(connection, key));
			return;
		}
		E stored = loadStored(key);
		if (stored == null || (row != null && row.status == WorkingStatus.REMOVED))
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " has the key " + key);
		}
		inTransaction(connection -> {
			writeRow(connection, key, WorkingStatus.REMOVED, stored);
			return null;
		});
	}

	@Override
	public void deleteAll() throws DatabaseException
	{
		for (IKeyedListElement element : listAll(new ListCriteria()))
		{
			@SuppressWarnings("unchecked")
			K key = (K) element.getKey();
			delete(key);
		}
	}

	@Override
	public void truncate() throws DatabaseException
	{
		deleteAll();
	}

	@Override
	public boolean checkExists(IEntityKey key) throws DatabaseException
	{
		try
		{
			return load(key, LockType.READ_LOCK) != null;
		}
		catch (NoSuchRecordException e)
		{
			return false;
		}
		catch (LockedByUserException e)
		{
			return true;
		}
	}

	/** The stored records' list, less the removed working copies, with the added ones after it. */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		Map<String, Row> rows = inTransaction(this::readRows);
		List<IKeyedListElement> result = new ArrayList<IKeyedListElement>();
		for (IKeyedListElement element : store().listAll(criteria))
		{
			Row row = rows.get(String.valueOf(element.getKey()));
			if (row == null || row.status != WorkingStatus.REMOVED)
			{
				result.add(element);
			}
		}
		for (Row row : rows.values())
		{
			if (row.status == WorkingStatus.ADDED)
			{
				result.add(element(row.entity.getKey(), row.status));
			}
		}
		return result;
	}

	@Override
	public Integer countAll(IListCriteria criteria) throws DatabaseException
	{
		return listAll(criteria).size();
	}

	@Override
	public IListMetaData getListMetaData(String listName)
	{
		try
		{
			return store().getListMetaData(listName);
		}
		catch (DatabaseException e)
		{
			return null;
		}
	}

	@Override
	public E createWorkingCopy(K key) throws DatabaseException
	{
		Row row = inTransaction(connection -> readRow(connection, key));
		if (row != null)
		{
			return row.entity;
		}
		E stored = loadStored(key);
		if (stored == null)
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " has the key " + key);
		}
		inTransaction(connection -> {
			writeRow(connection, key, WorkingStatus.UNCHANGED, stored);
			return null;
		});
		return stored;
	}

	@Override
	public void createWorkingCopy(IListCriteria criteria, String listName) throws DatabaseException
	{
		for (IKeyedListElement element : store().listAll(criteria))
		{
			@SuppressWarnings("unchecked")
			K key = (K) element.getKey();
			createWorkingCopy(key);
		}
	}

	@Override
	public void commitWorkingCopy(K key) throws DatabaseException
	{
		inTransaction(connection -> {
			Row row = readRow(connection, key);
			if (row != null)
			{
				apply(key, row.status, row.entity);
				deleteRow(connection, key);
			}
			return null;
		});
	}

	private void apply(IEntityKey key, WorkingStatus status, E entity) throws DatabaseException
	{
		if (status == WorkingStatus.ADDED || status == WorkingStatus.MODIFIED)
		{
			store().save(entity);
		}
		else if (status == WorkingStatus.REMOVED)
		{
			@SuppressWarnings("unchecked")
			K k = (K) key;
			store().delete(k);
		}
	}

	@Override
	public void commitWorkingCopy(IListCriteria criteria, String listName, boolean partial) throws DatabaseException
	{
		List<IKeyedListElement<?>> changes = listChangedEntities(criteria, listName, partial);
		List<IEntityKey> scope = scope(criteria);
		inTransaction(connection -> {
			Map<String, Row> rows = readRows(connection);
			for (IKeyedListElement<?> change : changes)
			{
				IEntityKey key = (IEntityKey) change.getKey();
				Row row = rows.get(key.toString());
				apply(key, (WorkingStatus) change.getData().get(WORKING_STATUS), row != null ? row.entity : null);
			}
			for (IEntityKey key : scope)
			{
				deleteRow(connection, key);
			}
			return null;
		});
	}

	@Override
	public void discardWorkingCopy(K key) throws DatabaseException
	{
		inTransaction(connection -> deleteRow(connection, key));
	}

	@Override
	public void discardWorkingCopy(IListCriteria criteria, String listName) throws DatabaseException
	{
		List<IEntityKey> scope = scope(criteria);
		inTransaction(connection -> {
			for (IEntityKey key : scope)
			{
				deleteRow(connection, key);
			}
			return null;
		});
	}

	/** The keys of the records the list selects and of the added working copies. */
	private List<IEntityKey> scope(IListCriteria criteria) throws DatabaseException
	{
		List<IEntityKey> keys = new ArrayList<IEntityKey>();
		for (IKeyedListElement element : store().listAll(criteria))
		{
			keys.add((IEntityKey) element.getKey());
		}
		for (Row row : inTransaction(this::readRows).values())
		{
			if (row.status == WorkingStatus.ADDED)
			{
				keys.add(row.entity.getKey());
			}
		}
		return keys;
	}

	@Override
	public List<IKeyedListElement<?>> listChangedEntities(IListCriteria criteria, String listName, boolean partial) throws DatabaseException
	{
		Map<String, Row> rows = inTransaction(this::readRows);
		List<IKeyedListElement<?>> changes = new ArrayList<IKeyedListElement<?>>();
		for (IEntityKey key : scope(criteria))
		{
			Row row = rows.get(key.toString());
			WorkingStatus status = row != null ? row.status : WorkingStatus.UNCHANGED;
			if (status != WorkingStatus.UNCHANGED)
			{
				changes.add(element(key, status));
			}
		}
		return changes;
	}

	private static IKeyedListElement<IEntityKey> element(IEntityKey key, WorkingStatus status)
	{
		SimpleKeyedListElement<IEntityKey, Object> element = new SimpleKeyedListElement<IEntityKey, Object>();
		element.setKey(key);
		element.setDescription(String.valueOf(key));
		element.getData().put(WORKING_STATUS, status);
		return element;
	}

	private static byte[] bytes(Object entity) throws DatabaseException
	{
		try
		{
			return WorkingCopyTableManager.serialise(entity);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("SerialisationFailure", e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private E deserialise(byte[] bytes) throws SQLException
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)))
		{
			return (E) in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new SQLException("Cannot read a working copy of " + entityQName, e);
		}
	}
}
