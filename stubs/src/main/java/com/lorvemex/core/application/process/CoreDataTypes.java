/* Stand-in for the absent framework: core data types. */
package com.lorvemex.core.application.process;

import java.util.Date;

public final class CoreDataTypes
{
	public static final IApplicationProcessDataType DATE_DATA = new ApplicationProcessDataType("Date", Date.class.getName());
	public static final IApplicationProcessDataType EXCEPTION_DATA = new ApplicationProcessDataType("Exception", Throwable.class.getName());
	public static final IApplicationProcessDataType INTEGER_DATA = new ApplicationProcessDataType("lorvemex.core.Integer", Integer.class.getName());
	public static final IApplicationProcessDataType LONG_DATA = new ApplicationProcessDataType("lorvemex.core.Long", Long.class.getName());

	private CoreDataTypes()
	{
	}
}
