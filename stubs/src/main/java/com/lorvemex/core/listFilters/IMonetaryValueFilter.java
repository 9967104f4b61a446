/* Stand-in for the absent framework: a list filter on an amount of money, held in minor units (a Long). */
package com.lorvemex.core.listFilters;

public interface IMonetaryValueFilter extends IListFilter
{
}
