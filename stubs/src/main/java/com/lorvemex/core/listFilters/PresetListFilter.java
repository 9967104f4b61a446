/* Stand-in for the absent framework: a selection filter over a fixed set of values. */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;

import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;

public class PresetListFilter extends SelectionListFilter implements IPresetListFilter
{
	private static final long serialVersionUID = 1L;

	private String[] listOptions = new String[0];

	public PresetListFilter()
	{
	}

	public void setListOptions(String[] options)
	{
		listOptions = options == null ? new String[0] : options;
	}

	public String[] getListOptions()
	{
		return listOptions;
	}

	/** One element per option, the option as key and description. */
	@Override
	public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException
	{
		IDataList<SimpleListElement<String>> list = new DataList<SimpleListElement<String>>(new String[] {"value"});
		for (String option : listOptions)
		{
			list.add(new SimpleListElement<String>(list, new Object[] {option}, option, option));
		}
		return list;
	}
}
