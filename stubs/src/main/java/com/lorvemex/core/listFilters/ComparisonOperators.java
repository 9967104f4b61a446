/* Stand-in for the absent framework: how a list filter compares a property with its value. */
package com.lorvemex.core.listFilters;

public enum ComparisonOperators
{
	CONTAINS,
	EQUALS,
	GREATER_THAN,
	GREATER_THAN_OR_EQUALS,
	LESS_THAN,
	LESS_THAN_OR_EQUALS,
	NOT_EQUALS,
	STARTS_WITH,
	ENDS_WITH,
	IN,
	NOT_IN
}
