/* Stand-in for the absent framework: a list whose rows share named columns. */
package com.lorvemex.core.database.list;

import java.util.ArrayList;

public class DataList<T> extends ArrayList<T> implements IDataList<T>
{
	private static final long serialVersionUID = 1L;

	private String[] propertyNames;

	public DataList(String[] propertyNames)
	{
		this.propertyNames = propertyNames;
	}

	public String[] getPropertyNames()
	{
		return propertyNames;
	}
}
