/* Stand-in for the absent framework: lists an entity's table in a session, with the named data columns. */
package com.lorvemex.core.database.list;

import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.persistence.EntityTable;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;

@SuppressWarnings("rawtypes")
public class InMemoryPagedListDAO implements IInMemoryPagedListDAO
{
	private final IDataAccessSession session;
	private IListMetaData metaData;
	private QName entityQName;
	private boolean cacheable;
	private String[] dataColumns;

	public InMemoryPagedListDAO(IDataAccessSession session)
	{
		this.session = session;
	}

	public void setListMetaData(IListMetaData metaData)
	{
		this.metaData = metaData;
	}

	public IListMetaData getListMetaData()
	{
		return metaData;
	}

	public void setEntityQName(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	public void setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
	}

	public boolean isCacheable()
	{
		return cacheable;
	}

	public void setDataColumns(String[] dataColumns)
	{
		this.dataColumns = dataColumns;
	}

	public List<IKeyedListElement> list(IListCriteria criteria) throws DatabaseException
	{
		IEntityMapping mapping = MappingManager.getInstance().findMapping(entityQName);
		if (mapping == null)
		{
			throw new DatabaseException("UnknownEntity", "No entity is registered as " + entityQName);
		}
		return EntityTable.of(mapping).list((IDBConnection) session.getConnection(), criteria, dataColumns);
	}
}
