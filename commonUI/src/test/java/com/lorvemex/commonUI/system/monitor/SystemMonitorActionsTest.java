/*
 * Sets limits through a SystemResourceMonitorServiceDefinition in the data map. It checks that the
 * disk and memory actions give Success, Warning or Error as the limits move past the machine's
 * real values, and that they record the threshold or the measured value.
 */
package com.lorvemex.commonUI.system.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.services.definitions.SystemResourceMonitorServiceDefinition;

/** The limits of the system resource monitor against this machine's free disk of the application home and its heap. */
class SystemMonitorActionsTest extends HostedTest
{
	private void limits(long diskErrorKb, long diskWarningKb, int memoryErrorPercent, int memoryWarningPercent)
	{
		data.put("lorvemex.coreUI.SystemResourceMonitorServiceDefinition",
			new SystemResourceMonitorServiceDefinition(diskErrorKb, diskWarningKb, memoryErrorPercent, memoryWarningPercent));
	}

	@Test
	void checksTheFreeDiskSpace() throws Exception
	{
		// Limits of 0 KB and 100 percent are never crossed, so the check passes.
		limits(0, 0, 100, 100);
		assertEquals("Success", run(new SystemDiskCheckAction()));
		limits(0, Long.MAX_VALUE, 100, 100);
		// A warning limit of Long.MAX_VALUE KB is above any free space, so the disk check warns
		// and records that limit as the threshold.
		assertEquals("Warning", run(new SystemDiskCheckAction()));
		assertEquals(Long.MAX_VALUE, data.get("lorvemex.commonUI.DiskAlertThreshold"));
		limits(Long.MAX_VALUE, Long.MAX_VALUE, 100, 100);
		// With the error limit also at the maximum the check gives Error. The free space recorded
		// stays positive and below that limit.
		assertEquals("Error", run(new SystemDiskCheckAction()));
		long free = (Long) data.get("lorvemex.commonUI.DiskAlertValue");
		assertTrue(free > 0 && free < Long.MAX_VALUE);
	}

	@Test
	void checksTheHeapInUse() throws Exception
	{
		limits(0, 0, 100, 100);
		assertEquals("Success", run(new SystemMemoryCheckAction()));
		// A limit of -1 percent is below any heap use. The warning limit alone gives Warning, both
		// limits give Error, and the threshold recorded is -1.
		limits(0, 0, 100, -1);
		assertEquals("Warning", run(new SystemMemoryCheckAction()));
		limits(0, 0, -1, -1);
		assertEquals("Error", run(new SystemMemoryCheckAction()));
		assertEquals(-1, data.get("lorvemex.commonUI.MemoryAlertThreshold"));
	}
}
