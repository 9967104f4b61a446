/* Stand-in for the absent framework: a list filter whose list a process loads. */
package com.lorvemex.core.listFilters;

public interface ICustomProcessListFilter extends IClickToPopulateListFilter
{
}
