/* Stand-in for the absent framework: the limits that the system resource monitor service checks, as its
 * service definition gives them. */
package com.lorvemex.core.services.definitions;

public class SystemResourceMonitorServiceDefinition implements ISystemResourceMonitorServiceDefinition
{
	private final Long diskSpaceErrorCapacityKb;
	private final Long diskSpaceWarningCapacityKb;
	private final Integer memorySpaceErrorPercent;
	private final Integer memorySpaceWarningPercent;

	public SystemResourceMonitorServiceDefinition(Long diskSpaceErrorCapacityKb, Long diskSpaceWarningCapacityKb,
		Integer memorySpaceErrorPercent, Integer memorySpaceWarningPercent)
	{
		this.diskSpaceErrorCapacityKb = diskSpaceErrorCapacityKb;
		this.diskSpaceWarningCapacityKb = diskSpaceWarningCapacityKb;
		this.memorySpaceErrorPercent = memorySpaceErrorPercent;
		this.memorySpaceWarningPercent = memorySpaceWarningPercent;
	}

	public Long getDiskSpaceErrorCapacityKb()
	{
		return diskSpaceErrorCapacityKb;
	}

	public Long getDiskSpaceWarningCapacityKb()
	{
		return diskSpaceWarningCapacityKb;
	}

	public Integer getMemorySpaceErrorPercent()
	{
		return memorySpaceErrorPercent;
	}

	public Integer getMemorySpaceWarningPercent()
	{
		return memorySpaceWarningPercent;
	}
}
