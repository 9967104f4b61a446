/* Stand-in for the absent framework: the last known health of an endpoint. */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public enum EndpointStatusCode
{
	HEALTHY, FAILED, TIMED_OUT, UNKNOWN;

	public static final IApplicationProcessDataType ENTITY_DATA = new ApplicationProcessDataType("lorvemex.core.EndpointStatusCode", EndpointStatusCode.class.getName());
}
