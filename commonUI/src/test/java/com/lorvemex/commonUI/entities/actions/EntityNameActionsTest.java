/*
 * Tests the actions that turn entity QNames into display names for the locale in process data, and
 * those that build QName lists. The single and map forms must agree: a known entity gets its
 * bundle name, and an unknown one gets its local name in parentheses. The list tests check the
 * exportable-server list and the list derived from a base and a super entity.
 */
package com.lorvemex.commonUI.entities.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.commonUI.logging.LogEntry;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class EntityNameActionsTest extends HostedTest
{
	/**
	 * A QName registered nowhere in these tests, used to reach the fallback name.
	 */
	private static final QName UNKNOWN = new QName("urn:test", "nothing");

	@Test
	void namesComeFromTheEntitysBundleElseTheLocalName() throws Exception
	{
		data.setData(CoreUIDataTypes.LOCALE_DATA, Locale.UK);
		data.put(GetEntityNameMessage.ENTITY_QNAME_DATA_NAME, ApplicationProcessLogEntry.ENTITY_QNAME);
		assertEquals("Success", run(new GetEntityNameMessage()));
		assertEquals("Application Process Log Entry", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		data.put(GetEntityNameMessage.ENTITY_QNAME_DATA_NAME, UNKNOWN);
		run(new GetEntityNameMessage());
		// The fallback wraps the local part "nothing" in parentheses.
		assertEquals("(nothing)", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));

		// The plural action reads a QName list and writes a map from each QName to its name. Both
		// cases seen above appear in one call.
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(ApplicationProcessLogEntry.ENTITY_QNAME, UNKNOWN));
		assertEquals("Success", run(new GetEntityNameMessages()));
		Map<?, ?> names = (Map<?, ?>) data.get(CoreUIDataTypes.MAP_DATA.getName());
		assertEquals("Application Process Log Entry", names.get(ApplicationProcessLogEntry.ENTITY_QNAME));
		assertEquals("(nothing)", names.get(UNKNOWN));
	}

	@Test
	void qnameLists() throws Exception
	{
		assertEquals("Success", run(new CreateExportableDBServerQNameList()));
		List<?> servers = (List<?>) data.get(CreateExportableDBServerQNameList.EXPORTABLE_DBSERVER_QNAMES_LIST_DATA_NAME);
		assertTrue(servers.contains(ApplicationProcessLogEntry.ENTITY_QNAME));

		// Binds a test QName to LogEntry so it can act as the base entity. With the log-entry
		// QName as super, the expected list is exactly that super QName.
		EntityFactory.getInstance().register(new QName("urn:test", "logEntry"), LogEntry.class);
		data.put(CreateDynamicEntityQNameList.BASE_ENTITY_QNAME_DATA_NAME, new QName("urn:test", "logEntry"));
		data.put(CreateDynamicEntityQNameList.SUPER_ENTITY_QNAME_DATA_NAME, ApplicationProcessLogEntry.ENTITY_QNAME);
		assertEquals("Success", run(new CreateDynamicEntityQNameList()));
		assertEquals(Arrays.asList(ApplicationProcessLogEntry.ENTITY_QNAME),
			data.get(CreateDynamicEntityQNameList.DYNAMIC_ENTITY_QNAMES_LIST_DATA_NAME));
		data.put(CreateDynamicEntityQNameList.BASE_ENTITY_QNAME_DATA_NAME, UNKNOWN);
		// A base QName with no registered class makes the action return Fail rather than an empty
		// list.
		assertEquals("Fail", run(new CreateDynamicEntityQNameList()));
	}
}
