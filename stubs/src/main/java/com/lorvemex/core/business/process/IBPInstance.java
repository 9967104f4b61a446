/* Stand-in for the absent framework: a running business-process instance. */
package com.lorvemex.core.business.process;

public interface IBPInstance
{
	void setLastLogEntryId(String logEntryId);
}
