/* Stand-in for the absent framework: the generic database server of an entity, over the table of its
 * mapping. It works in the thread's current session (or a session of its own when none is open), and in
 * the current transaction (or a transaction of its own when none is in progress). There is no region
 * hierarchy here: a lookup is a load of the key itself. */
package com.lorvemex.core.servers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.CursorDataList;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.persistence.EntityTable;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;

public class BaseDBServer<K extends IEntityKey, E extends IKeyedEntity<?>> implements IRegionKeyedServer<K, E>, IPurgeableServer
{
	public static final String LIST_ALL = "listAll";

	private QName entityQName;

	public BaseDBServer()
	{
	}

	public BaseDBServer(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	public QName getEntityQName()
	{
		return entityQName;
	}

	public void setEntityQName(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	/** Work on the server's table within a transaction. */
	protected interface Work<T>
	{
		T run(IDBConnection connection, EntityTable table) throws DatabaseException;
	}

	protected EntityTable getTable() throws DatabaseException
	{
		IEntityMapping mapping = MappingManager.getInstance().findMapping(entityQName);
		if (mapping == null)
		{
			throw new DatabaseException("UnknownEntity", "No entity is registered as " + entityQName);
		}
		return EntityTable.of(mapping);
	}

	protected <T> T execute(Work<T> work) throws DatabaseException
	{
		EntityTable table = getTable();
		return DatabaseUtils.inCurrentTransaction("Cannot access " + entityQName, connection -> work.run(connection, table));
	}

	@SuppressWarnings("unchecked")
	public E load(final IEntityKey key, final LockType lockType) throws DatabaseException, NoSuchRecordException, LockedByUserException
	{
		Object entity = execute((connection, table) -> table.load(connection, key, lockType == LockType.UPDATE_LOCK));
		if (entity == null)
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " has the key " + key);
		}
		return (E) entity;
	}

	public E lookup(K key) throws DatabaseException, NoSuchRecordException, LockedByUserException
	{
		return load(key, LockType.READ_LOCK);
	}

	public void save(final E entity) throws DatabaseException
	{
		register(entity);
		execute((connection, table) ->
		{
			if (!table.update(connection, (IKeyedEntity<?>) entity))
			{
				table.insert(connection, (IKeyedEntity<?>) entity);
			}
			return null;
		});
	}

	public void saveIfNewer(final E entity) throws DatabaseException
	{
		register(entity);
		execute((connection, table) ->
		{
			IKeyedEntity<?> keyed = (IKeyedEntity<?>) entity;
			Object stored = table.load(connection, keyed.getKey(), true);
			if (stored == null)
			{
				table.insert(connection, keyed);
			}
			else if (!(entity instanceof ITimestampedEntity) || isNewer((ITimestampedEntity) entity, (ITimestampedEntity) stored))
			{
				table.update(connection, keyed);
			}
			return null;
		});
	}

	private static boolean isNewer(ITimestampedEntity entity, ITimestampedEntity stored)
	{
		Date updated = entity.getLastUpdated();
		Date storedUpdated = stored.getLastUpdated();
		return storedUpdated == null || (updated != null && updated.after(storedUpdated));
	}

	public void insert(final IKeyedEntity<?> entity) throws DatabaseException
	{
		register(entity);
		execute((connection, table) ->
		{
			table.insert(connection, entity);
			return null;
		});
	}

	public void delete(final K key) throws DatabaseException
	{
		boolean deleted = execute((connection, table) -> table.delete(connection, key));
		if (!deleted)
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " has the key " + key);
		}
	}

	/** Deletes the entities that the criteria's filters select; the number deleted. */
	public int delete(final IListCriteria criteria) throws DatabaseException
	{
		return execute((connection, table) -> table.delete(connection, criteria));
	}

	public void deleteAll() throws DatabaseException
	{
		delete(new ListCriteria());
	}

	public void truncate() throws DatabaseException
	{
		delete(new ListCriteria());
	}

	public boolean checkExists(final IEntityKey key) throws DatabaseException
	{
		return execute((connection, table) -> table.exists(connection, key));
	}

	public List<IKeyedListElement> listAll(final IListCriteria criteria) throws DatabaseException
	{
		return execute((connection, table) -> table.list(connection, criteria, null));
	}

	/** The entities themselves that the criteria select. */
	public List<Object> listEntities(final IListCriteria criteria) throws DatabaseException
	{
		return execute((connection, table) -> table.listEntities(connection, criteria));
	}

	public Integer countAll(final IListCriteria criteria) throws DatabaseException
	{
		return execute((connection, table) -> table.count(connection, criteria));
	}

	public Integer countAll(String listName, IListCriteria criteria) throws DatabaseException
	{
		return countAll(criteria);
	}

	public ICursorDataList<IKeyedListElement<?>> listAllWithCursor(IListCriteria criteria) throws DatabaseException
	{
		return listWithCursor(LIST_ALL, criteria, null, true, LockType.READ_LOCK);
	}

	/** The list read in full, handed out as a cursor list; the columns, when given, are those of the rows' data. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ICursorDataList<IKeyedListElement<?>> listWithCursor(String listName, final IListCriteria criteria,
		final List<String> columns, boolean readOnly, LockType lockType) throws DatabaseException
	{
		List rows = execute((connection, table) -> table.list(connection, criteria,
			columns == null ? null : columns.toArray(new String[0])));
		return new CursorDataList<IKeyedListElement<?>>(rows);
	}

	/** Every list accepts filters on the entity's mapped properties, and groups by them. */
	public IListMetaData getListMetaData(String listName)
	{
		List<String> names = new ArrayList<String>();
		IEntityMapping mapping = MappingManager.getInstance().findMapping(entityQName);
		if (mapping != null)
		{
			for (IPropertyMapping property : mapping.getPropertyMappings())
			{
				names.add(property.getPropertyName());
			}
		}
		return new ListMetaData(names);
	}

	public int purge(Date before) throws DatabaseException
	{
		IEntityMapping mapping = getTable().getMapping();
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			if (property.getIsTimestamp() || Date.class.isAssignableFrom(property.getPropertyClass()))
			{
				ListFilter filter = new ListFilter(property.getPropertyName());
				filter.setComparisonOperator(ComparisonOperators.LESS_THAN);
				filter.setValue(before);
				return delete(new ListCriteria(new ArrayList<IListFilter>(Arrays.asList(filter))));
			}
		}
		return 0;
	}

	/** Registers the entity's class when the factory does not know it yet. */
	protected void register(Object entity)
	{
		if (entity != null && EntityFactory.getInstance().getEntityClass(entityQName) == null)
		{
			EntityFactory.getInstance().register(entityQName, ((IKeyedEntity<?>) entity).getClass());
		}
	}

	/** The named list's rows with the given columns (all when none are given). */
	protected List<IKeyedListElement> list(String listName, final IListCriteria criteria, final List<String> columns) throws DatabaseException
	{
		return execute((connection, table) -> table.list(connection, criteria, columns == null ? null : columns.toArray(new String[0])));
	}
}
