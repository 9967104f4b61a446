/*
 * Registers six list filters with the factory handed to it. Each is a ListFilterDetails that pairs
 * a short name with the filter's fully qualified class name, and all of it happens in one call
 * with no state kept here.
 */
package com.lorvemex.commonUI.factories;

import com.lorvemex.commonUI.filters.LogEntryTypeFilter;
import com.lorvemex.commonUI.filters.SimpleListElementFilter;
import com.lorvemex.commonUI.list.actions.DataTypeListFilter;
import com.lorvemex.commonUI.listFilters.CustomProcessListFilter;
import com.lorvemex.commonUI.listFilters.DifferenceFilter;
import com.lorvemex.commonUI.listFilters.EnumTypeFilter;
import com.lorvemex.core.factories.IListFilterDetailsListFilterFactory;
import com.lorvemex.core.factories.IListFilterDetailsRegistrar;
import com.lorvemex.core.factories.ListFilterDetails;

/**
 * Registers the common UI list filters.
 */
public class CommonUIListFilterDetails implements IListFilterDetailsRegistrar
{
    /**
     * The short names are string literals, while the class names come from Class.getName().
     * Renaming a filter class therefore keeps its class name current but leaves its short name as
     * written. Entries reach the factory in the order of these calls.
     */
    public void registerListFilterDetails(IListFilterDetailsListFilterFactory factory)
    {
        factory.addListFilter(new ListFilterDetails("DataTypeListFilter", DataTypeListFilter.class.getName()));
        factory.addListFilter(new ListFilterDetails("LogEntryTypeFilter", LogEntryTypeFilter.class.getName()));
        factory.addListFilter(new ListFilterDetails("DifferenceFilter", DifferenceFilter.class.getName()));
        factory.addListFilter(new ListFilterDetails("EnumTypeFilter", EnumTypeFilter.class.getName()));
        factory.addListFilter(new ListFilterDetails("CustomProcessListFilter", CustomProcessListFilter.class.getName()));
        factory.addListFilter(new ListFilterDetails("SimpleListElementFilter", SimpleListElementFilter.class.getName()));

    }
}
