/* Stand-in for the absent framework: whether values can be written as XML (JAXB). */
package com.lorvemex.core.utilities;

import com.lorvemex.core.xml.XMLSerializerUtil;

public final class XMLBindingUtils
{
	private XMLBindingUtils()
	{
	}

	/** True when the value is null or JAXB can write it as XML. */
	public static boolean checkSerializable(Object value)
	{
		if (value == null)
		{
			return true;
		}
		try
		{
			XMLSerializerUtil.getInstance().getXML(value);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
