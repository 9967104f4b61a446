/* Stand-in for the absent framework: a join condition of a property of one side against a constant. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.listFilters.ComparisonOperators;

public interface IConstantJoinProperty extends IJoinProperty
{
	void setComparisonOperator(ComparisonOperators operator);

	void setOrNull(boolean orNull);
}
