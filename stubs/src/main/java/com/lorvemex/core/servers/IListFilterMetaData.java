/* Stand-in for the absent framework: what a list knows of one filter it accepts. */
package com.lorvemex.core.servers;

public interface IListFilterMetaData
{
	String getFilterId();
}
