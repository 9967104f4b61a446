/* Stand-in for the absent framework: a typed property value. */
package com.lorvemex.core.utilities;

public interface IPropertyValue extends java.io.Serializable
{
	Object getValue();
}
