/* Stand-in for the absent framework: reads a page of an entity's list into memory. */
package com.lorvemex.core.database.list;

import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;

@SuppressWarnings("rawtypes")
public interface IInMemoryPagedListDAO
{
	void setListMetaData(IListMetaData metaData);

	void setEntityQName(QName entityQName);

	void setCacheable(boolean cacheable);

	void setDataColumns(String[] dataColumns);

	List<IKeyedListElement> list(IListCriteria criteria) throws DatabaseException;
}
