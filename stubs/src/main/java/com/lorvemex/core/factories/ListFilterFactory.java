/* Stand-in for the absent framework: makes a list filter by its type name, from the kinds that the core
 * and each registrar on the class path register. */
package com.lorvemex.core.factories;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import com.lorvemex.core.listFilters.CompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.listFilters.PresetListFilter;
import com.lorvemex.core.utilities.ClassFactory;

public class ListFilterFactory implements IListFilterDetailsListFilterFactory
{
	private static ListFilterFactory instance;

	private final Map<String, ListFilterDetails> details = new ConcurrentHashMap<String, ListFilterDetails>();

	public static synchronized ListFilterFactory getInstance()
	{
		if (instance == null)
		{
			instance = new ListFilterFactory();
			instance.addListFilter(new ListFilterDetails("ListFilter", ListFilter.class.getName()));
			instance.addListFilter(new ListFilterDetails("CompoundListFilter", CompoundListFilter.class.getName()));
			instance.addListFilter(new ListFilterDetails("PresetListFilter", PresetListFilter.class.getName()));
			for (IListFilterDetailsRegistrar registrar : ServiceLoader.load(IListFilterDetailsRegistrar.class))
			{
				registrar.registerListFilterDetails(instance);
			}
		}
		return instance;
	}

	public void addListFilter(ListFilterDetails filterDetails)
	{
		details.put(filterDetails.getName(), filterDetails);
	}

	public ListFilterDetails getListFilterDetails(String type)
	{
		return details.get(type);
	}

	/** A new filter of the registered type, or null when no kind has that name. */
	public IListFilter createListFilter(String type) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		ListFilterDetails filterDetails = details.get(type);
		return filterDetails == null ? null : (IListFilter) ClassFactory.createInstance(filterDetails.getClassName());
	}
}
