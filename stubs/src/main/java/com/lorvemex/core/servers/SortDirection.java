/* Stand-in for the absent framework: the direction of a sort. */
package com.lorvemex.core.servers;

public enum SortDirection
{
	ASCENDING,
	DESCENDING
}
