/*
 * Checks that WaitForServiceStatusChangeAction keeps asking a control service for its status and
 * ends either when the status changes or when TIMEOUT_SECS runs out.
 */
package com.lorvemex.commonUI.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.services.IControlService;
import com.lorvemex.core.services.IService;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class WaitForServiceStatusChangeActionTest extends HostedTest
{
	@Test
	void waitsUntilTheStatusChangesOrTimesOut() throws Exception
	{
		long start = System.currentTimeMillis();
		// The lambda reports STARTING for the first 1200 ms after start and RUNNING after that.
		// The wait should therefore end between 1200 and 5000 ms, well inside the 10 s timeout.
		IControlService starting = () -> System.currentTimeMillis() - start < 1200 ? IService.Status.STARTING : IService.Status.RUNNING;
		data.setData(CoreUIDataTypes.CONTROL_SERVICE, starting);
		data.setData(CoreUIDataTypes.TIMEOUT_SECS, 10);
		assertEquals("Success", run(new WaitForServiceStatusChangeAction()));
		long waited = System.currentTimeMillis() - start;
		assertTrue(waited >= 1200 && waited < 5000, "waited " + waited);

		// A service that is RUNNING throughout never changes. The action waits out the whole 1 s
		// timeout and still returns Success.
		data.setData(CoreUIDataTypes.CONTROL_SERVICE, (IControlService) () -> IService.Status.RUNNING);
		data.setData(CoreUIDataTypes.TIMEOUT_SECS, 1);
		long again = System.currentTimeMillis();
		assertEquals("Success", run(new WaitForServiceStatusChangeAction()));
		assertTrue(System.currentTimeMillis() - again >= 1000);
	}
}
