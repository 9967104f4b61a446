/* Stand-in for the absent framework: binds a list as a wrapper element that holds its items. */
package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WrappedArrayListAdapter extends XmlAdapter<WrappedArrayListAdapter.WrappedArrayList, List<Object>>
{
	public static class WrappedArrayList
	{
		@XmlAnyElement(lax = true)
		public List<Object> items = new ArrayList<>();
	}

	@Override
	public List<Object> unmarshal(WrappedArrayList value)
	{
		return new ArrayList<>(value.items);
	}

	@Override
	public WrappedArrayList marshal(List<Object> value)
	{
		WrappedArrayList wrapped = new WrappedArrayList();
		wrapped.items.addAll(value);
		return wrapped;
	}
}
