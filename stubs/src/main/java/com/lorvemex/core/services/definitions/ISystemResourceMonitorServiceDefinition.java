/* Stand-in for the absent framework: the limits that the system resource monitor service checks. */
package com.lorvemex.core.services.definitions;

public interface ISystemResourceMonitorServiceDefinition
{
	Long getDiskSpaceErrorCapacityKb();

	Long getDiskSpaceWarningCapacityKb();

	Integer getMemorySpaceErrorPercent();

	Integer getMemorySpaceWarningPercent();
}
