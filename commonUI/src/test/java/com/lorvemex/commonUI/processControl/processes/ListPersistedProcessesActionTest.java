/*
 * Saves one PersistedProcess through the entity server for its qualified name. It then checks that
 * ListPersistedProcessesAction lists the process by key and also leaves list criteria in the data
 * map.
 */
package com.lorvemex.commonUI.processControl.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.PersistedProcess;

class ListPersistedProcessesActionTest extends HostedTest
{
	@Test
	void listsThePersistedProcesses() throws Exception
	{
		PersistedProcess process = new PersistedProcess();
		process.setProcessId("P-77");
		process.setProcessDefinitionId("Refund");
		EntityServerProxy.getServer(PersistedProcess.ENTITY_QNAME).save(process);
		assertEquals("Success", run(new ListPersistedProcessesAction()));
		// Keys on both sides are turned into strings, so the check does not depend on the list's
		// key type using the same equals as the process key. On failure the assertion message
		// lists the keys found.
		List<?> keys = ((List<IKeyedListElement<?>>) data.get(CommonUIDataTypes.PERSISTED_PROCESSES_LIST_DATA_NAME)).stream()
			.map(e -> e.getKey().toString()).collect(Collectors.toList());
		assertTrue(keys.contains(process.getKey().toString()), keys.toString());
		assertNotNull(data.get(CoreUIDataTypes.LIST_CRITERIA_DATA));
	}
}
