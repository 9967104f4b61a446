/* Stand-in for the absent framework: a join condition of a property of one side against a constant. */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

public class ConstantJoinProperty implements IConstantJoinProperty
{
	private static final long serialVersionUID = 1L;

	private final String property;
	private final boolean fromSide;
	private final Object value;
	private final DataType dataType;
	private ComparisonOperators comparisonOperator = ComparisonOperators.EQUALS;
	private boolean orNull;

	/** The property is of the list joined from when fromSide, else of the joined list. */
	public ConstantJoinProperty(String property, boolean fromSide, Object value, DataType dataType)
	{
		this.property = property;
		this.fromSide = fromSide;
		this.value = value;
		this.dataType = dataType;
	}

	public String getProperty()
	{
		return property;
	}

	public boolean isFromSide()
	{
		return fromSide;
	}

	public Object getValue()
	{
		return value;
	}

	public DataType getDataType()
	{
		return dataType;
	}

	public ComparisonOperators getComparisonOperator()
	{
		return comparisonOperator;
	}

	public void setComparisonOperator(ComparisonOperators operator)
	{
		comparisonOperator = operator;
	}

	public boolean getOrNull()
	{
		return orNull;
	}

	public void setOrNull(boolean orNull)
	{
		this.orNull = orNull;
	}
}
