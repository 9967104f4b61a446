/* Stand-in for the absent framework: a string property value. */
package com.lorvemex.core.utilities;

public interface IStringPropertyValue extends IPropertyValue
{
	@Override
	String getValue();

	void setValue(String value);
}
