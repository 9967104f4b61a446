/*
 * Serves search index configurations from the database through BaseDBServer, naming its server by
 * the configuration's QName and adding a listAll query.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class SearchIndexConfigurationDBServer
		extends BaseDBServer<ISearchIndexConfigurationKey, ISearchIndexConfiguration>
		implements ISearchIndexConfigurationServer {

	public static final String LIST_ALL_METHOD = "listAll";

	public QName getServerQName() throws DatabaseException {
		return SearchIndexConfiguration.ENTITY_QNAME;
	}

	/**
	 * Columns returned by listAll, in this order; configurationName is spelled out because no
	 * constant names it.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList(ISearchIndexConfiguration.PROPERTY_INDEX_ID,
			ISearchIndexConfiguration.PROPERTY_INDEX_TYPE, "configurationName",
			ISearchIndexConfiguration.PROPERTY_DEVICE_TYPE);

	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		// Delegates to the base list method under the listAll method name.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}
}
