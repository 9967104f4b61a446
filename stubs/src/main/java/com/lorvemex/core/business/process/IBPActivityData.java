/* Stand-in for the absent framework: the data of a business-process activity instance. */
package com.lorvemex.core.business.process;

public interface IBPActivityData
{
	IBusinessProcessData getData();
}
