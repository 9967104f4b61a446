/* Stand-in for the absent framework: how a view shows a list filter. */
package com.lorvemex.core.listFilters;

public enum FilterTypes
{
	SELECT_ONE_ENTITY_LIST,
	SELECT_ONE_LIST,
	TEXT_VALUE,
	COMPOUND
}
