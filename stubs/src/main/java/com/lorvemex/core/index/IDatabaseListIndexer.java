/* Stand-in for the absent framework: builds a Lucene index of an entity server's list. */
package com.lorvemex.core.index;

import javax.xml.namespace.QName;

import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;

public interface IDatabaseListIndexer
{
	void setEntityQName(QName entityQName);

	void setDataColumns(String[] dataColumns);

	void setCompoundIndexProperties(String[] compoundIndexProperties);

	void setAnalyzedIndexProperties(String[] analyzedIndexProperties);

	void setListMetaData(IListMetaData listMetaData);

	void createIndex(IListCriteria criteria) throws Exception;

	void appendToIndex(IListCriteria criteria) throws Exception;
}
