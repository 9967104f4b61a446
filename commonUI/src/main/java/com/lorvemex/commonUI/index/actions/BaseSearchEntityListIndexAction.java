package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.IMonetaryValueFilter;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseSearchEntityListIndexAction
{
	/**
	 * Builds a consolidated set of filters at this filter level and lower. Remove any duplicates and combine filters
	 * with the same id but different values. Also consolidates top level "and" and "or" filters
	 * 
	 * @param filter Compound filter to walk
	 * @param andFieldMap Filters combined with "and", keyed by filter id
	 * @param orFieldMap Filters combined with "or", keyed by filter id
	 * @param isOrFilters True if the sub filters of this filter are "or" filters
	 */
	protected void getCompoundFilterFieldMap(ICompoundListFilter filter, Map<String, Set<IListFilter>> andFieldMap,
			Map<String, Set<IListFilter>> orFieldMap, boolean isOrFilters)
	{
		// A null filter adds nothing and leaves both maps unchanged.
		if (null != filter)
		{
			for (IListFilter subfilter : filter.getFilters())
			{
				if (subfilter instanceof ICompoundListFilter)
				{
					// A nested compound filter's leaves go to the or-map or the and-map according
					// to that sub filter's own getOrFilters(), not the parent's flag.
					getCompoundFilterFieldMap((ICompoundListFilter)subfilter, andFieldMap, orFieldMap,
							((ICompoundListFilter)subfilter).getOrFilters());
				}
				else
				{
					String filterId = subfilter.getId();
					Set<IListFilter> valueSet = null;
					if (isOrFilters)
					{
						if (!orFieldMap.containsKey(filterId))
						{
							valueSet = new HashSet<IListFilter>();
							orFieldMap.put(filterId, valueSet);
						}
						else
						{
							valueSet = orFieldMap.get(filterId);
						}
					}
					else
					{
						if (!andFieldMap.containsKey(filterId))
						{
							valueSet = new HashSet<IListFilter>();
							andFieldMap.put(filterId, valueSet);
						}
						else
						{
							valueSet = andFieldMap.get(filterId);
						}
					}
					// Each id's set is created lazily above, so valueSet is never null here. A new
					// id simply takes the first filter.
					if (!valueSet.isEmpty())
					{
						// remove duplicates
						Set<IListFilter> tmpValueSet = new HashSet<IListFilter>();
						tmpValueSet.addAll(valueSet);
						for (IListFilter existingFilter : valueSet)
						{
							// Two filters count as duplicates only when both the single value and
							// the values array match. getValue() must not be null here, or this
							// call throws.
							if (subfilter.getValue().equals(existingFilter.getValue())
									&& Arrays.equals(subfilter.getValues(), existingFilter.getValues()))
							{
								// found a duplicate
								continue;
							}
							else
							{
								// not a duplicate of this existing filter
								tmpValueSet.add(subfilter);
							}
						}
						// The loop works on a copy and then refills the original set in place.
						// This avoids changing the set while iterating it, and keeps the same set
						// object that is stored in the map.
						valueSet.clear();
						valueSet.addAll(tmpValueSet);
					}
					else
					{
						valueSet.add(subfilter);
					}
				}
			}
		}
	}

	/**
	 * Replaces characters Lucene uses as wildcards with spaces
	 */
	protected String removeWildcardCharacters(String str)
	{
		str = str.replace('~', ' ');
		str = str.replace('*', ' ');
		str = str.replace('?', ' ');
		return str;
	}

	/**
	 * Remove any special characters from search string
	 */
	protected String removeSpecialCharacters(String str)
	{
		// Wildcards are stripped first, then '-' and '='. Every character is replaced by a space,
		// so the string length never changes.
		str = removeWildcardCharacters(str);
		str = str.replace('-', ' ');
		str = str.replace('=', ' ');
		return str;
	}

	/**
	 * Determine if there are filter values set. If this is a compound filter then recurse over each subfilter
	 * 
	 * @param filter Filter check
	 * @return True if filter contains values
	 */
	protected boolean hasFilter(IListFilter filter)
	{
		// A filter that is not applicable counts as empty, even when values are set on it or on
		// its sub filters.
		if (!filter.isApplicable())
		{
			return false;
		}
		else if (filter instanceof ICompoundListFilter)
		{
			for (IListFilter compoundFilter : ((ICompoundListFilter)filter).getFilters())
			{
				if (hasFilter(compoundFilter))
				{
					return true;
				}
			}
			return false;
		}
		else if (filter instanceof IMonetaryValueFilter && filter.getValue() instanceof Long)
		{
			return true;
		}
		else if (filter.getValue() instanceof String && StringUtils.notEmpty(filter.getValue()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine if NOT_EQUALS is the comparison operator of the filter, or of its first sub filter if the passed in
	 * filter is a compound filter
	 * 
	 * @return true if the comparison operator of the first filter is NOT_EQUALS
	 */
	protected boolean isFilterNotEquals(IListFilter filter)
	{
		if (filter instanceof ICompoundListFilter)
		{
			ICompoundListFilter compoundFilter = (ICompoundListFilter)filter;
			// An empty compound filter is treated as not NOT_EQUALS. Only the first sub filter is
			// checked, recursively, so later sub filters are ignored.
			if (compoundFilter.getFilters().size() > 0)
			{
				return isFilterNotEquals(compoundFilter.getFilters().get(0));
			}
			else
			{
				return false;
			}
		}
		return ComparisonOperators.NOT_EQUALS.equals(filter.getComparisonOperator());
	}
	
	protected String getExpressionForList(String filterId, IListFilter filter)
	{
		Object[] values = filter.getValues();

		// The joiner is AND unless the filter asks for its values to be OR'd.
		String union = " AND ";
		if (filter.getOrProperties())
		{
			union = " OR ";
		}

		int capacity;
		// Sizes the builder at about 32 chars per value, plus one slot for the wrapper. The
		// division guards against int overflow: 3 values give 4, and MAX_VALUE/4 is far above 32,
		// so the capacity is 128.
		if (Integer.MAX_VALUE / (values.length + 1) > 32)
		{
			capacity = 32 * (values.length + 1);
		}
		else
		{
			capacity = Integer.MAX_VALUE;
		}
		StringBuilder expression = new StringBuilder(capacity);
		// NOT is applied once to the whole bracketed group, not to each value.
		if (ComparisonOperators.NOT_EQUALS.equals(filter.getComparisonOperator()))
		{
			expression.append("NOT ");
		}

		expression.append("(");
		// Needs at least one value. An empty array makes values.length - 1 equal -1, which throws
		// ArrayIndexOutOfBoundsException. Values are joined last to first, so the expression lists
		// them in reverse order.
		constructExpressionForStringValue(filterId, filter, values[values.length - 1].toString(), expression);
		for (int i = values.length - 2; i >= 0; i--)
		{
			expression.append(union);
			constructExpressionForStringValue(filterId, filter, values[i].toString(), expression);
		}
		expression.append(")");

		return expression.toString();
	}
	
	/**
	 * Subclasses append one term for a single value to the expression. The caller adds the
	 * brackets, the joiners and any NOT.
	 */
	protected abstract void constructExpressionForStringValue(String fieldId, IListFilter filter, String value, StringBuilder expression);
}
