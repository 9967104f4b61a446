/* Stand-in for the absent framework: the working-copy table manager. Table definitions are kept by table
 * name once prepared; each session's working rows are kept in the application's database, in table
 * WC_ENTRY (session, table, row id, status, the row serialised), beside the entities' own tables, which
 * are read and written through their entity servers. */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ObjectValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry.Status;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.namespace.QName;

public class WorkingCopyTableManager implements IWorkingCopyTableManager
{
	private static final WorkingCopyTableManager INSTANCE = new WorkingCopyTableManager();

	private final Map<String, IWorkingCopyTableDef> tableDefs = new ConcurrentHashMap<String, IWorkingCopyTableDef>();

	public static IWorkingCopyTableManager getWorkingCopyTableManager()
	{
		return INSTANCE;
	}

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS WC_ENTRY (SESSION_ID VARCHAR(200) NOT NULL, "
		+ "TABLE_NAME VARCHAR(200) NOT NULL, ROW_ID VARCHAR(2000) NOT NULL, STATUS VARCHAR(20) NOT NULL, "
		+ "PAYLOAD VARBINARY(16000000) NOT NULL, PRIMARY KEY (SESSION_ID, TABLE_NAME, ROW_ID))";

	private static <T> T inTransaction(DatabaseUtils.JdbcWork<T> work) throws DatabaseException
	{
		return DatabaseUtils.inTransaction(CREATE_TABLE, "Working copy store failure", work);
	}

	@Override
	public void prepareWorkingCopy(IWorkingCopyTableDef tableDef) throws DatabaseException
	{
		if (tableDef.getTableName() == null || tableDef.getPrincipalEntityDef() == null)
		{
			throw new DatabaseException("InvalidTableDefinition", "A working copy table needs a name and a principal entity");
		}
		inTransaction(connection -> null);
		tableDefs.put(tableDef.getTableName(), tableDef);
	}

	@Override
	public IWorkingCopyTableDef getTableDefinition(String tableName) throws DatabaseException
	{
		IWorkingCopyTableDef tableDef = tableDefs.get(tableName);
		if (tableDef == null)
		{
			throw new DatabaseException("UnknownWorkingCopyTable", "No working copy table is prepared with the name " + tableName);
		}
		return tableDef;
	}

	@Override
	public List<IWorkingCopyDataEntry> listAll(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException
	{
		IWorkingCopyTableDef tableDef = getTableDefinition(sessionKey.getWorkingCopyTableName());
		IWorkingCopyEntityDef principal = tableDef.getPrincipalEntityDef();
		Map<String, IWorkingCopyDataEntry> working = new LinkedHashMap<String, IWorkingCopyDataEntry>();
		for (IWorkingCopyDataEntry entry : readWorking(sessionKey))
		{
			working.put(rowId(entry.getKey()), entry);
		}
		List<IWorkingCopyDataEntry> result = new ArrayList<IWorkingCopyDataEntry>();
		IServer server = server(principal.getWorkingCopyEntityName());
		for (Object element : server.listAll(criteria == null ? new ListCriteria() : criteria))
		{
			IKeyedEntity<?> entity = load(server, (IEntityKey) ((IKeyedListElement<?>) element).getKey());
			if (entity == null)
			{
				continue;
			}
			WorkingCopyDataEntry entry = newEntry(sessionKey);
			put(entry, principal, entity);
			if (!addAssociated(entry, principal, entity))
			{
				continue;
			}
			IWorkingCopyDataEntry workingEntry = working.remove(rowId(entry.getKey()));
			result.add(workingEntry != null ? workingEntry : entry);
		}
		for (IWorkingCopyDataEntry entry : working.values())
		{
			if (entry.getStatus() == Status.NEW)
			{
				result.add(entry);
			}
		}
		return result;
	}

	@Override
	public List<IWorkingCopyDataEntry> listWorking(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException
	{
		List<IWorkingCopyDataEntry> result = new ArrayList<IWorkingCopyDataEntry>();
		for (IWorkingCopyDataEntry entry : readWorking(sessionKey))
		{
			if (matches(entry, criteria))
			{
				result.add(entry);
			}
		}
		return result;
	}

	/** Whether the row's own properties hold one of the values of each value filter. */
	private static boolean matches(IWorkingCopyDataEntry entry, IListCriteria criteria)
	{
		if (criteria != null)
		{
			for (IListFilter filter : criteria.getFilters())
			{
				if (filter instanceof ObjectValueFilter)
				{
					ObjectValueFilter values = (ObjectValueFilter) filter;
					Object value = PropertyAccessFunctions.invokeGetter(entry, values.getPropertyName());
					if (values.getValues() != null && !Arrays.asList(values.getValues()).contains(value))
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public IWorkingCopyDataEntry getWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException
	{
		IWorkingCopySessionKey sessionKey = new WorkingCopySessionKey(key.getSessionId(), key.getWorkingCopyTableName());
		String rowId = rowId(key);
		for (IWorkingCopyDataEntry entry : readWorking(sessionKey))
		{
			if (rowId(entry.getKey()).equals(rowId))
			{
				return entry;
			}
		}
		WorkingCopyDataEntry entry = newEntry(sessionKey);
		IWorkingCopyEntityDef principal = getTableDefinition(key.getWorkingCopyTableName()).getPrincipalEntityDef();
		IEntityKey principalKey = key.getOriginalKeys().get(keyName(principal));
		IKeyedEntity<?> entity = principalKey == null ? null : load(server(principal.getWorkingCopyEntityName()), principalKey);
		if (entity != null)
		{
			put(entry, principal, entity);
			addAssociated(entry, principal, entity);
		}
		setStatus(entry, entry.getOriginalKeys().isEmpty() ? Status.NEW : Status.UNCHANGED);
		entry.calculateEntityHash();
		return entry;
	}

	@Override
	public void saveWorkingCopyEntry(IWorkingCopyDataEntry entry) throws DatabaseException
	{
		Status status = entry.getStatus();
		if (status == Status.UNCHANGED || status == Status.EMPTY)
		{
			return;
		}
		setStatus(entry, status);
		inTransaction(connection -> {
			delete(connection, entry.getKey());
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO WC_ENTRY VALUES (?, ?, ?, ?, ?)"))
			{
				insert.setString(1, entry.getSessionId());
				insert.setString(2, entry.getWorkingCopyTableName());
				insert.setString(3, rowId(entry.getKey()));
				insert.setString(4, status.name());
				insert.setBytes(5, serialise(entry));
				return insert.executeUpdate();
			}
		});
	}

	@Override
	public void discardWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException
	{
		inTransaction(connection -> delete(connection, key));
	}

	private static Integer delete(Connection connection, IWorkingCopyDataEntryKey key) throws SQLException
	{
		try (PreparedStatement delete = connection.prepareStatement("DELETE FROM WC_ENTRY WHERE SESSION_ID = ? AND TABLE_NAME = ? AND ROW_ID = ?"))
		{
			delete.setString(1, key.getSessionId());
			delete.setString(2, key.getWorkingCopyTableName());
			delete.setString(3, rowId(key));
			return delete.executeUpdate();
		}
	}

	@Override
	public void discardWorkingCopyEntries(IWorkingCopySessionKey sessionKey) throws DatabaseException
	{
		inTransaction(connection -> deleteAll(connection, sessionKey));
	}

	private static Integer deleteAll(Connection connection, IWorkingCopySessionKey sessionKey) throws SQLException
	{
		try (PreparedStatement delete = connection.prepareStatement("DELETE FROM WC_ENTRY WHERE SESSION_ID = ? AND TABLE_NAME = ?"))
		{
			delete.setString(1, sessionKey.getSessionId());
			delete.setString(2, sessionKey.getWorkingCopyTableName());
			return delete.executeUpdate();
		}
	}

	@Override
	public void commitWorkingCopyEntries(IWorkingCopySessionKey sessionKey, List<IEntity> deletedEntities, List<IEntity> savedEntities)
			throws DatabaseException
	{
		IWorkingCopyTableDef tableDef = getTableDefinition(sessionKey.getWorkingCopyTableName());
		List<IWorkingCopyEntityDef> defs = tableDef.getAllEntityDefs();
		List<IWorkingCopyEntityDef> childrenFirst = new ArrayList<IWorkingCopyEntityDef>(defs);
		Collections.reverse(childrenFirst);
		List<IWorkingCopyDataEntry> entries = readWorking(sessionKey);
		boolean opened = !DataAccessContext.isSessionOpen();
		IDataAccessSession session = opened ? DataAccessContext.openSession() : DataAccessContext.getCurrentSession();
		try
		{
			inTransaction(connection -> {
				for (IWorkingCopyDataEntry entry : entries)
				{
					Map<String, IEntityKey> originalKeys = entry.getKey().getOriginalKeys();
					if (entry.getStatus() == Status.DELETED)
					{
						for (IWorkingCopyEntityDef def : childrenFirst)
						{
							IEntityKey originalKey = def.isFilterOnly() ? null : originalKeys.get(keyName(def));
							if (originalKey != null)
							{
								server(def.getWorkingCopyEntityName()).delete(originalKey);
								deletedEntities.add(entry.getConstituents().get(def.getWorkingCopyBaseEntityName().getLocalPart()));
							}
						}
					}
					else if (entry.getStatus() == Status.NEW || entry.getStatus() == Status.MODIFIED)
					{
						for (IWorkingCopyEntityDef def : defs)
						{
							IKeyedEntity<?> entity = def.isFilterOnly() ? null : entry.getConstituents().get(def.getWorkingCopyBaseEntityName().getLocalPart());
							if (entity == null || entity.getKey() == null || entity.getKey().isEmpty())
							{
								continue;
							}
							IServer server = server(def.getWorkingCopyEntityName());
							IEntityKey originalKey = originalKeys.get(keyName(def));
							if (def.isDeleteOriginalOnKeyChange() && originalKey != null && !originalKey.equals(entity.getKey()))
							{
								server.delete(originalKey);
							}
							server.save(entity);
							savedEntities.add(entity);
						}
					}
				}
				return deleteAll(connection, sessionKey);
			});
		}
		finally
		{
			if (opened)
			{
				DatabaseUtils.safeClose(session);
			}
		}
	}

	/** Adds the associated entities that join the parent; false when an inner join finds none, so the row is left out. */
	private boolean addAssociated(WorkingCopyDataEntry entry, IWorkingCopyEntityDef parentDef, IKeyedEntity<?> parent) throws DatabaseException
	{
		for (IWorkingCopyEntityDef def : parentDef.getAssociatedEntities())
		{
			boolean inner = def.getJoinType() == JoinType.INNER_JOIN;
			if (def.isManualList() || (def.isFilterOnly() && !inner))
			{
				continue;
			}
			IListCriteria criteria = new ListCriteria();
			for (IPropertyJoinProperty join : def.getJoinProperties())
			{
				ObjectValueFilter filter = new ObjectValueFilter(join.getToProperty());
				filter.setValues(new Object[] {PropertyAccessFunctions.invokeGetter(parent, join.getFromProperty())});
				criteria.getFilters().add(filter);
			}
			IServer server = server(def.getWorkingCopyEntityName());
			IKeyedEntity<?> child = null;
			for (Object element : server.listAll(criteria))
			{
				child = load(server, (IEntityKey) ((IKeyedListElement<?>) element).getKey());
				if (child != null)
				{
					break;
				}
			}
			if (child == null && inner)
			{
				return false;
			}
			if (child != null && !def.isFilterOnly())
			{
				put(entry, def, child);
				if (!addAssociated(entry, def, child))
				{
					return false;
				}
			}
		}
		return true;
	}

	private static WorkingCopyDataEntry newEntry(IWorkingCopySessionKey sessionKey)
	{
		WorkingCopyDataEntry entry = new WorkingCopyDataEntry();
		entry.setSessionId(sessionKey.getSessionId());
		entry.setWorkingCopyTableName(sessionKey.getWorkingCopyTableName());
		setStatus(entry, Status.UNCHANGED);
		return entry;
	}

	private static void setStatus(IWorkingCopyDataEntry entry, Status status)
	{
		try
		{
			entry.setStatus(status);
		}
		catch (PropertyValidationException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** Holds a stored entity in the row, and the key it was stored under. */
	private static void put(WorkingCopyDataEntry entry, IWorkingCopyEntityDef def, IKeyedEntity<?> entity)
	{
		entry.getConstituents().put(def.getWorkingCopyBaseEntityName().getLocalPart(), entity);
		entry.getOriginalKeys().put(entity.getKey().getKeyedEntityQName().getLocalPart(), entity.getKey());
	}

	/** The name a definition's stored key is held under in original keys. */
	private static String keyName(IWorkingCopyEntityDef def)
	{
		return def.getWorkingCopyBaseEntityName().getLocalPart();
	}

	private static IServer server(QName entityQName) throws DatabaseException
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

	/** The stored entity, or null. */
	private static IKeyedEntity<?> load(IServer server, IEntityKey key) throws DatabaseException
	{
		try
		{
			return (IKeyedEntity<?>) server.load(key, LockType.READ_LOCK);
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

	private static String rowId(IWorkingCopyDataEntryKey key)
	{
		return key instanceof WorkingCopyDataEntryKey ? ((WorkingCopyDataEntryKey) key).getRowId()
				: new WorkingCopyDataEntryKey(key.getSessionId(), key.getWorkingCopyTableName(), key.getOriginalKeys(), null).getRowId();
	}

	private List<IWorkingCopyDataEntry> readWorking(IWorkingCopySessionKey sessionKey) throws DatabaseException
	{
		return inTransaction(connection -> {
			List<IWorkingCopyDataEntry> entries = new ArrayList<IWorkingCopyDataEntry>();
			try (PreparedStatement select = connection.prepareStatement(
					"SELECT PAYLOAD FROM WC_ENTRY WHERE SESSION_ID = ? AND TABLE_NAME = ? ORDER BY ROW_ID"))
			{
				select.setString(1, sessionKey.getSessionId());
				select.setString(2, sessionKey.getWorkingCopyTableName());
				try (ResultSet rows = select.executeQuery())
				{
					while (rows.next())
					{
						entries.add((IWorkingCopyDataEntry) deserialise(rows.getBytes(1)));
					}
				}
			}
			return entries;
		});
	}

	public static byte[] serialise(Object o) throws SQLException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(o);
			}
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new SQLException("Cannot serialise " + o, e);
		}
	}

	static Object deserialise(byte[] bytes) throws SQLException
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)))
		{
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new SQLException("Cannot read a stored working copy", e);
		}
	}
}
