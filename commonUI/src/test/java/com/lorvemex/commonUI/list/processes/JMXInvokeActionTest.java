/*
 * Registers a small standard MBean on the platform MBean server, exports that server on a loopback
 * RMI connector, and drives JMXPropertiesSetterAction and JMXInvokeAction against it through the
 * shared data map. The setter action runs first with the connector address, domain and MBean name,
 * and the invocations after it rely on what it set. The finally block stops the connector,
 * unregisters the MBean and clears the hostname property, so other tests start without them.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.coreUI.processes.UIProcessException;

/** JMXInvokeAction against the platform MBean server exported on a loopback RMI connector. */
class JMXInvokeActionTest extends HostedTest
{
	/**
	 * Standard MBean interface; its two operations are what JMXInvokeAction calls by name.
	 */
	public interface CalcMBean
	{
		int add(int a, int b);

		String ping();
	}

	public static class Calc implements CalcMBean
	{
		public int add(int a, int b)
		{
			return a + b;
		}

		public String ping()
		{
			return "pong";
		}
	}

	@Test
	void invokesMBeanOperationsOverRmi() throws Exception
	{
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("calculator:name=Calc");
		server.registerMBean(new StandardMBean(new Calc(), CalcMBean.class), name);
		// No port in the service URL lets RMI choose one; getAddress then gives the full URL the
		// action needs.
		JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi://127.0.0.1"), null, server);
		// Makes the exported RMI objects advertise the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		try
		{
			connector.start();
			data.put("jmx.invoke.Url", connector.getAddress().toString());
			data.put(JMXInvokeAction.DOMAIN_NAME_NAME, "calculator");
			data.put(JMXInvokeAction.MBEAN_NAME_NAME, "Calc");
			assertEquals("Success", run(new JMXPropertiesSetterAction()));
			data.put(JMXInvokeAction.METHOD_NAME_NAME, "ping");
			assertEquals("Success", run(new JMXInvokeAction()));
			assertEquals("pong", data.get("lorvemex.coreUI.Object"));
			// No connection is left open after an invocation, so each call connects and closes
			// again.
			assertEquals(0, connector.getConnectionIds().length);
			data.put(JMXInvokeAction.METHOD_NAME_NAME, "add");
			// Arguments come from the list AddToParameterListAction fills: 2 and 3 give 5.
			data.put(AddToParameterListAction.LIST_PARAMETERS_NAME, Arrays.asList(2, 3));
			run(new JMXInvokeAction());
			assertEquals(5, data.get("lorvemex.coreUI.Object"));
			data.put(JMXInvokeAction.METHOD_NAME_NAME, "missing");
			assertThrows(UIProcessException.class, () -> run(new JMXInvokeAction()));
			// A value that is not a JMX service URL makes the action throw instead of returning
			// Fail.
			data.put("jmx.invoke.Url", "calculator");
			assertThrows(UIProcessException.class, () -> run(new JMXInvokeAction()));
		}
		finally
		{
			connector.stop();
			server.unregisterMBean(name);
			System.clearProperty("java.rmi.server.hostname");
		}
	}
}
