/* Stand-in for the absent framework: told when a list filter's value changes. */
package com.lorvemex.core.listFilters;

public interface IValueChangedListener
{
	void valueChanged(Object source, Object property, Object newValue, Object oldValue);
}
