/*
 * Exports the platform MBean server on two loopback RMI connectors bound in a private RMI
 * registry, one named LorvemexRegistry and one named App1, and registers a registry MBean listing
 * App1's URL plus two Shop MBeans. The main test walks the management actions in order: list
 * applications, open a connector client, query MBeans, read attributes, evaluate an expression,
 * invoke an operation, close the client. The actions after CreateJMXConnectorClientAction use the
 * client it opened. A second test merges subscriber counts into a queue list without JMX. Setup
 * and teardown run once for the class.
 */
package com.lorvemex.commonUI.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.management.actions.CloseJMXConnectorClientAction;
import com.lorvemex.commonUI.management.actions.CreateJMXConnectorClientAction;
import com.lorvemex.commonUI.management.actions.ExtractMBeanAttributesUsingExpressionAction;
import com.lorvemex.commonUI.management.actions.InvokeMBeanOperationAction;
import com.lorvemex.commonUI.management.actions.IsRegisteredMBeanAction;
import com.lorvemex.commonUI.management.actions.ListJMXApplicationsAction;
import com.lorvemex.commonUI.management.actions.MergeSubscribersToQueueListAction;
import com.lorvemex.commonUI.management.actions.QueryMBeanAttributesAction;
import com.lorvemex.commonUI.management.actions.QueryMBeansAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

class JMXActionsTest extends HostedTest
{
	/**
	 * ContextName and Sessions are the attributes the two getters expose; greet is the operation
	 * invoked by name.
	 */
	public interface ShopMBean
	{
		String getContextName();

		int getSessions();

		String greet(String name, int times);
	}

	public static class Shop implements ShopMBean
	{
		private final String context;
		private final int sessions;

		Shop(String context, int sessions)
		{
			this.context = context;
			this.sessions = sessions;
		}

		public String getContextName()
		{
			return context;
		}

		public int getSessions()
		{
			return sessions;
		}

		public String greet(String name, int times)
		{
			// greet("hi", 2) gives "hi hi": repeat leaves a trailing space that trim removes.
			return (name + " ").repeat(times).trim();
		}
	}

	/**
	 * Registered as Lorvemex:name=MBeanServerRegistry; its ServerURLList attribute holds the
	 * single App1 URL.
	 */
	public interface MBeanServerRegistryMBean
	{
		String[] getServerURLList();
	}

	/**
	 * Port of the RMI registry created in export, chosen by the system.
	 */
	private static int port;
	/**
	 * Connectors started in export and stopped in unexport.
	 */
	private static final List<JMXConnectorServer> servers = new ArrayList<>();
	private static final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();

	/** The platform MBean server on loopback RMI connectors, as the registry node and as application App1. */
	@BeforeAll
	static void export() throws Exception
	{
		ServerSocket[] bound = new ServerSocket[1];
		// Port 0 lets the system choose; the socket factory binds to loopback only and keeps the
		// socket so its real port can be read.
		LocateRegistry.createRegistry(0, null, p -> bound[0] = new ServerSocket(p, 0, InetAddress.getLoopbackAddress()));
		port = bound[0].getLocalPort();
		// Both names are bound in the same registry, so the node and App1 serve the same MBean
		// server.
		for (String id : new String[] { "LorvemexRegistry", "App1" })
		{
			JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/" + id), null, mbeans);
			server.start();
			servers.add(server);
		}
		String app = "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/App1";
		// A lambda implements the MBean; wrapping it in StandardMBean with the interface given
		// makes that allowed without the naming convention for MBean classes.
		mbeans.registerMBean(new StandardMBean((MBeanServerRegistryMBean) () -> new String[] { app }, MBeanServerRegistryMBean.class),
			new ObjectName("Lorvemex:name=MBeanServerRegistry"));
		// North has 3 sessions and South 5; the sort and expression checks rely on these values.
		mbeans.registerMBean(new Shop("north", 3), new ObjectName("Lorvemex:type=Shop,name=North"));
		mbeans.registerMBean(new Shop("south", 5), new ObjectName("Lorvemex:type=Shop,name=South"));
		// These properties tell the actions where the management node's registry is.
		System.setProperty("Common.JMXManagementNodeHostname", "127.0.0.1");
		System.setProperty("Common.JMXManagementNodePort", String.valueOf(port));
	}

	@AfterAll
	static void unexport() throws Exception
	{
		for (JMXConnectorServer server : servers)
		{
			server.stop();
		}
		// Unregistering frees these names on the platform server for other classes in the same
		// JVM.
		for (String name : new String[] { "Lorvemex:name=MBeanServerRegistry", "Lorvemex:type=Shop,name=North", "Lorvemex:type=Shop,name=South" })
		{
			mbeans.unregisterMBean(new ObjectName(name));
		}
		System.clearProperty("Common.JMXManagementNodeHostname");
		System.clearProperty("Common.JMXManagementNodePort");
	}

	@Test
	void listsConnectsQueriesReadsAndInvokes() throws Exception
	{
		assertEquals("Success", run(new ListJMXApplicationsAction()));
		// The first listed application URL is used to open the connector client.
		JMXServiceURL url = (JMXServiceURL) ((List<?>) data.get(CoreUIDataTypes.LIST_DATA.getName())).get(0);

		data.setData(CoreUIDataTypes.JMX_SERVICE_URL_DATA, url.toString());
		assertEquals("Success", run(new CreateJMXConnectorClientAction()));

		data.put("lorvemex.coreUI.JMXDomainName", "Lorvemex");
		// The query string goes after the domain: Lorvemex:type=Shop,* matches both shops.
		data.put("lorvemex.coreUI.MBeanQueryString", "type=Shop,*");
		data.put("lorvemex.coreUI.MBeanAttributes", "ContextName,Sessions");
		data.put("lorvemex.coreUI.MBeanSortAttribute", "ContextName");
		assertEquals("Success", run(new QueryMBeansAction()));
		List<?> shops = (List<?>) data.get(CoreUIDataTypes.LIST_DATA.getName());
		// Sorted by ContextName, north comes before south; each result map also carries its
		// application id.
		assertEquals("[north, south]", shops.stream().map(m -> ((Map<?, ?>) m).get("ContextName")).toList().toString());
		assertEquals("App1", ((Map<?, ?>) shops.get(0)).get(QueryMBeansAction.APPLICATION_ID));
		data.put("lorvemex.coreUI.MBeanSortAttribute", "Sessions");
		assertEquals("Success", run(new QueryMBeansAction()));
		// Sorting by Sessions puts North, with 3, first.
		assertEquals(3, ((Map<?, ?>) ((List<?>) data.get(CoreUIDataTypes.LIST_DATA.getName())).get(0)).get("Sessions"));
		data.put("lorvemex.coreUI.JMXDomainName", "JMImplementation");
		// Without a query string the domain alone selects the MBeans; here the first match is the
		// server delegate.
		data.remove("lorvemex.coreUI.MBeanQueryString");
		data.put("lorvemex.coreUI.MBeanAttributes", "ImplementationName");
		assertEquals("Success", run(new QueryMBeansAction()));
		assertEquals("JMImplementation:type=MBeanServerDelegate",
			((Map<?, ?>) ((List<?>) data.get(CoreUIDataTypes.LIST_DATA.getName())).get(0)).get(QueryMBeansAction.OBJECT_NAME));
		data.put("lorvemex.coreUI.MBeanAttributes", "ContextName,Sessions");

		data.put("lorvemex.coreUI.MBeanObjectName", "Lorvemex:type=Shop,name=South");
		assertEquals("Success", run(new QueryMBeanAttributesAction()));
		// Attribute values keep their type: Sessions comes back as the int 5.
		assertEquals(5, ((Map<?, ?>) data.get(CoreUIDataTypes.MAP_DATA.getName())).get("Sessions"));
		assertEquals("Success", run(new IsRegisteredMBeanAction()));
		data.put("lorvemex.coreUI.MBeanObjectName", "Lorvemex:type=Shop,name=West");
		// An unregistered name makes IsRegisteredMBeanAction throw instead of returning a failure
		// outcome.
		assertThrows(UIProcessException.class, () -> run(new IsRegisteredMBeanAction()));

		data.put("lorvemex.coreUI.MBeanObjectName", "Lorvemex:type=Shop,*");
		// The expression filters the MBeans matching the pattern, and ContextName picks the one
		// whose context is south.
		data.put("lorvemex.coreUI.ELExpression", "${attr:Sessions > 4}");
		data.put("lorvemex.coreUI.ContextName", "south");
		assertEquals("Success", run(new ExtractMBeanAttributesUsingExpressionAction()));
		assertEquals(5, ((Map<?, ?>) data.get(CoreUIDataTypes.MAP_DATA.getName())).get("sessions"));
		// The action lower-cases the first letter of attribute names in the stored expression, and
		// the result map uses the same sessions key.
		assertEquals("${attr:sessions > 4}", data.get("lorvemex.coreUI.ELExpression"));
		data.put("lorvemex.coreUI.ContextName", "east");
		// No MBean has context east, so the result is Fail.
		assertEquals("Fail", run(new ExtractMBeanAttributesUsingExpressionAction()));

		data.put("lorvemex.coreUI.MBeanObjectName", "Lorvemex:type=Shop,name=North");
		data.put("lorvemex.coreUI.MBeanOperation", "greet");
		// Argument values come from the data entries named here, who and count, paired by position
		// with the types below.
		data.put("lorvemex.coreUI.MBeanOperationVariableNames", "who,count");
		data.put("lorvemex.coreUI.MBeanOperationVariableTypes", "java.lang.String,int");
		data.put("who", "hi");
		data.put("count", 2);
		assertEquals("Success", run(new InvokeMBeanOperationAction()));
		assertEquals("hi hi", data.get(CoreUIDataTypes.OBJECT_DATA.getName()));
		// A space after the comma in the type list is accepted.
		data.put("lorvemex.coreUI.MBeanOperationVariableTypes", "java.lang.String, int");
		data.put("who", "ho");
		assertEquals("Success", run(new InvokeMBeanOperationAction()));
		assertEquals("ho ho", data.get(CoreUIDataTypes.OBJECT_DATA.getName()));
		data.put("lorvemex.coreUI.MBeanOperation", "close");
		// An operation the MBean lacks makes the invoke throw.
		assertThrows(UIProcessException.class, () -> run(new InvokeMBeanOperationAction()));
		data.remove("lorvemex.coreUI.MBeanOperationVariableTypes");
		// Without the type list the action throws with error code MissingData.
		assertEquals("MissingData", assertThrows(UIProcessException.class, () -> run(new InvokeMBeanOperationAction())).getErrorCode());

		// Closes the client opened earlier in this test.
		assertEquals("Success", run(new CloseJMXConnectorClientAction()));
	}

	@Test
	void mergesSubscriberCountsIntoTheQueueList() throws Exception
	{
		List<Map<String, Object>> queues = new ArrayList<>();
		for (String q : new String[] { "orders", "prices" })
		{
			Map<String, Object> m = new HashMap<>();
			m.put("QueueName", q);
			queues.add(m);
		}
		data.put("lorvemex.messageService.QueueList", queues);
		// Two subscribers on orders and none on prices give counts 2 and 0.
		data.put("lorvemex.messageService.SubscriberList", List.of(Map.of("QueueName", "orders"), Map.of("QueueName", "orders")));
		assertEquals("Success", run(new MergeSubscribersToQueueListAction()));
		assertEquals(List.of(2, 0), queues.stream().map(m -> m.get("SubscriberCount")).toList());
		// The maps are updated in place and the same list object is stored as QueueList.
		assertSame(queues, data.get("lorvemex.coreUI.QueueList"));
	}
}
