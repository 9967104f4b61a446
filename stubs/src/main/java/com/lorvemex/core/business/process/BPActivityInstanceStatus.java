/* Stand-in for the absent framework: the states of a business-process activity instance. */
package com.lorvemex.core.business.process;

public enum BPActivityInstanceStatus
{
	STARTED,
	COMPLETED,
	SUSPENDED
}
