/* Stand-in for the absent framework: the process data names of the business-process engine. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class BusinessProcessDataTypes
{
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_ID_DATA = new ApplicationProcessDataType(
		"lorvemex.core.business.process.BusinessProcessActivityId", String.class);
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_IMPL_TYPE_DATA = new ApplicationProcessDataType(
		"lorvemex.core.business.process.BusinessProcessActivityImplType", Integer.class);
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA = new ApplicationProcessDataType(
		"lorvemex.core.business.process.BusinessProcessActivityInstanceRef", String.class);

	private BusinessProcessDataTypes()
	{
	}
}
