/* Stand-in for the absent framework: persistent locks in the table PERSISTENT_LOCK (entity, key text,
 * user, time taken), one lock per record. A lock older than the time-out has expired. */
package com.lorvemex.core.database.persistentLock;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DBConnection;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.LockType;

public class PersistentLockDBServer implements IPersistentLockServer
{
	private static final String TABLE = "PERSISTENT_LOCK";
	private static final String[] COLUMNS = { "lockedEntity", "lockedKey", "userId", "lockedAt" };

	private <T> T execute(DatabaseUtils.ConnectionWork<T> work) throws DatabaseException
	{
		return DatabaseUtils.inCurrentTransaction("Persistent lock failure", connection ->
		{
			ensureTable(connection);
			return work.run(connection);
		});
	}

	private static void ensureTable(IDBConnection connection) throws DatabaseException
	{
		try (ResultSet tables = connection.getMetaData().getTables(null, null, TABLE, null))
		{
			if (!tables.next())
			{
				try (PreparedStatement create = connection.prepareStatement("CREATE TABLE " + TABLE + " (LOCKED_ENTITY VARCHAR(1000) NOT NULL, "
					+ "LOCKED_KEY VARCHAR(4000) NOT NULL, USER_ID VARCHAR(200) NOT NULL, LOCKED_AT TIMESTAMP NOT NULL, "
					+ "PRIMARY KEY (LOCKED_ENTITY, LOCKED_KEY))", false))
				{
					create.executeUpdate();
				}
				if (connection.getInTransaction() && connection instanceof DBConnection)
				{
					((DBConnection) connection).renewSavepoints();
				}
			}
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot make table " + TABLE);
		}
	}

	/** The unexpired lock on the record, or null. */
	private static PersistentLock find(IDBConnection connection, QName entity, String key, long timeoutMs) throws DatabaseException, SQLException
	{
		try (PreparedStatement select = connection.prepareStatement("SELECT USER_ID, LOCKED_AT FROM " + TABLE
			+ " WHERE LOCKED_ENTITY = ? AND LOCKED_KEY = ? AND LOCKED_AT > ?", false))
		{
			select.setString(1, entity.toString());
			select.setString(2, key);
			select.setTimestamp(3, new Timestamp(System.currentTimeMillis() - timeoutMs));
			try (ResultSet rows = select.executeQuery())
			{
				if (!rows.next())
				{
					return null;
				}
				PersistentLock lock = new PersistentLock(entity, key, rows.getString(1));
				lock.setLockedAt(new java.util.Date(rows.getTimestamp(2).getTime()));
				return lock;
			}
		}
	}

	public boolean lock(final IPersistentLock lock, final long timeoutMs) throws DatabaseException
	{
		final IPersistentLockKey key = lock.getKey();
		return execute(connection ->
		{
			PersistentLock held = find(connection, key.getLockedEntityQName(), key.getLockedKey(), timeoutMs);
			if (held != null && !held.getKey().getUserId().equals(key.getUserId()))
			{
				return false;
			}
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + TABLE + " WHERE LOCKED_ENTITY = ? AND LOCKED_KEY = ?", false);
				PreparedStatement insert = connection.prepareStatement("INSERT INTO " + TABLE + " VALUES (?, ?, ?, ?)", false))
			{
				delete.setString(1, key.getLockedEntityQName().toString());
				delete.setString(2, key.getLockedKey());
				delete.executeUpdate();
				insert.setString(1, key.getLockedEntityQName().toString());
				insert.setString(2, key.getLockedKey());
				insert.setString(3, key.getUserId());
				insert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
				insert.executeUpdate();
			}
			return true;
		});
	}

	public boolean isLocked(final IPersistentLock lock, final long timeoutMs) throws DatabaseException
	{
		final IPersistentLockKey key = lock.getKey();
		return execute(connection ->
		{
			PersistentLock held = find(connection, key.getLockedEntityQName(), key.getLockedKey(), timeoutMs);
			return held != null && !held.getKey().getUserId().equals(key.getUserId());
		});
	}

	public void unlock(final IPersistentLockKey key) throws DatabaseException
	{
		execute(connection ->
		{
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + TABLE
				+ " WHERE LOCKED_ENTITY = ? AND LOCKED_KEY = ? AND USER_ID = ?", false))
			{
				delete.setString(1, key.getLockedEntityQName().toString());
				delete.setString(2, key.getLockedKey());
				delete.setString(3, key.getUserId());
				return delete.executeUpdate();
			}
		});
	}

	public IPersistentLock load(IEntityKey key, LockType lockType) throws DatabaseException
	{
		final IPersistentLockKey lockKey = (IPersistentLockKey) key;
		PersistentLock lock = execute(connection -> find(connection, lockKey.getLockedEntityQName(), lockKey.getLockedKey(), Long.MAX_VALUE / 2));
		if (lock == null || !lock.getKey().getUserId().equals(lockKey.getUserId()))
		{
			throw new NoSuchRecordException("No lock " + key);
		}
		return lock;
	}

	public void save(IPersistentLock lock) throws DatabaseException
	{
		lock(lock, 0);
	}

	public void saveIfNewer(IPersistentLock lock) throws DatabaseException
	{
		save(lock);
	}

	public void insert(IKeyedEntity<?> lock) throws DatabaseException
	{
		if (!lock((IPersistentLock) lock, Long.MAX_VALUE / 2))
		{
			throw new DatabaseException("DuplicateKey", "The record is locked: " + lock.getKey());
		}
	}

	public void delete(IPersistentLockKey key) throws DatabaseException
	{
		unlock(key);
	}

	public void deleteAll() throws DatabaseException
	{
		execute(connection ->
		{
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + TABLE, false))
			{
				return delete.executeUpdate();
			}
		});
	}

	public void truncate() throws DatabaseException
	{
		deleteAll();
	}

	public boolean checkExists(IEntityKey key) throws DatabaseException
	{
		try
		{
			load(key, LockType.READ_LOCK);
			return true;
		}
		catch (NoSuchRecordException e)
		{
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		return execute(connection ->
		{
			List<IKeyedListElement> list = new ArrayList<IKeyedListElement>();
			DataList<IKeyedListElement> columns = new DataList<IKeyedListElement>(COLUMNS);
			try (PreparedStatement select = connection.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY LOCKED_AT", false);
				ResultSet rows = select.executeQuery())
			{
				while (rows.next())
				{
					QName entity = QName.valueOf(rows.getString(1));
					Object[] values = { entity, rows.getString(2), rows.getString(3), rows.getTimestamp(4) };
					list.add(new ListElement<IEntityKey>(columns, values, new PersistentLockKey(entity, rows.getString(2), rows.getString(3))));
				}
			}
			return list;
		});
	}

	public Integer countAll(IListCriteria criteria) throws DatabaseException
	{
		return listAll(criteria).size();
	}

	public IListMetaData getListMetaData(String listName)
	{
		return new ListMetaData(new ArrayList<String>());
	}
}
