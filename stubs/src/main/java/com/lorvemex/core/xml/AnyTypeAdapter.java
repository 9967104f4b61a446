/* Stand-in for the absent framework: binds a value declared by an interface as any type, so that its concrete class
 * is written and read (xsi:type). */
package com.lorvemex.core.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AnyTypeAdapter extends XmlAdapter<Object, Object>
{
	@Override
	public Object unmarshal(Object value)
	{
		return value;
	}

	@Override
	public Object marshal(Object value)
	{
		return value;
	}
}
