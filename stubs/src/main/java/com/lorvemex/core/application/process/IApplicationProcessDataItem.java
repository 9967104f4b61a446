/* Stand-in for the absent framework: one item of process data: its type and value. */
package com.lorvemex.core.application.process;

public interface IApplicationProcessDataItem<T> extends java.io.Serializable
{
	IApplicationProcessDataType getType();

	T getValue();
}
