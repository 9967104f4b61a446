/* Stand-in for the absent framework: a business-process type. */
package com.lorvemex.core.business.process;

public interface IBusinessProcessType
{
	String getInitiatingApplicationProcess();

	String getImplementationUrl();
}
