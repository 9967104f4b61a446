/* Stand-in for the absent framework: what a server's list method accepts. */
package com.lorvemex.core.servers;

public interface IListMetaData
{
	/** The meta data of the filter, or null when the list does not know it. */
	IListFilterMetaData getFilterMetaData(String filterId);
}
