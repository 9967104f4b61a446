/* Stand-in for the absent framework: lets JAXB write a property of any type, as its text; it reads back
 * as that text. */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class JAXBFriendlyObjectAdapter extends XmlAdapter<String, Object>
{
	@Override
	public Object unmarshal(String value)
	{
		return value;
	}

	@Override
	public String marshal(Object value)
	{
		return value == null ? null : value.toString();
	}
}
