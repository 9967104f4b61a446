/* Stand-in for the absent framework: a selection filter listing the entities of an entity server. */
package com.lorvemex.core.listFilters;

public interface IEntityListFilter extends IClickToPopulateListFilter
{
}
