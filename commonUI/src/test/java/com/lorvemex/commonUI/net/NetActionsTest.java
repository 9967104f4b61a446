/*
 * Exercises the network actions against peers started inside the test: a one-shot TCP or TLS echo
 * server, a local HTTP peer, the local host's name lookup, and a multicast publisher and
 * subscriber sharing a port. Each test puts addresses and options in the shared data, runs actions
 * through the hosted harness and checks the outcome name and the data they write back. The TLS
 * trust and multicast time-to-live system properties are cleared in finally blocks so later tests
 * start without them.
 */
package com.lorvemex.commonUI.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.net.actions.CloseMulticastPublisherAction;
import com.lorvemex.commonUI.net.actions.CloseMulticastSubscriberAction;
import com.lorvemex.commonUI.net.actions.CreateMulticastPublisherAction;
import com.lorvemex.commonUI.net.actions.CreateMulticastSubscriberAction;
import com.lorvemex.commonUI.net.actions.HttpRequestResponseAction;
import com.lorvemex.commonUI.net.actions.LookupHostnameAction;
import com.lorvemex.commonUI.net.actions.PublishMulticastMessageAction;
import com.lorvemex.commonUI.net.actions.RequestResponseAction;
import com.lorvemex.commonUI.net.actions.TcpipRequestResponseAction;
import com.lorvemex.commonUI.net.actions.WaitForMulticastMessageAction;
import com.lorvemex.core.net.IMulticastMessage;
import com.lorvemex.core.net.MulticastStringMessage;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

class NetActionsTest extends HostedTest
{
	/** A loopback peer that answers one request with "ECHO " and the request, then closes. */
	private static ServerSocket echoPeer(ServerSocket server)
	{
		// Only one read of at most 1024 bytes is taken, so the request must arrive in a single
		// read; if the client sends nothing, n is -1 and the failure is swallowed. The try closes
		// both sockets after one reply, so the port stops listening.
		Thread t = new Thread(() -> {
			try (ServerSocket s = server; Socket c = s.accept())
			{
				byte[] buf = new byte[1024];
				int n = c.getInputStream().read(buf);
				c.getOutputStream().write(("ECHO " + new String(buf, 0, n, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
				// the test sees no reply
			}
		});
		// Daemon, so a peer still blocked in accept cannot keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
		return server;
	}

	@Test
	void tcpAndTlsRequestResponse(@TempDir Path dir) throws Exception
	{
		// Port 0 picks a free port, with a backlog of 1, bound to loopback only.
		ServerSocket plain = echoPeer(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
		data.setData(CoreUIDataTypes.XML_DATA, "<ping/>");
		data.put(RequestResponseAction.ADDRESS_DATA_NAME, "tcp://127.0.0.1:" + plain.getLocalPort());
		assertEquals("Success", run(new TcpipRequestResponseAction()));
		assertEquals("ECHO <ping/>", data.get(CoreUIDataTypes.XML_DATA.getName()));

		File store = dir.resolve("peer.p12").toFile();
		// keytool makes a self-signed RSA key pair in a PKCS12 store, valid two days, whose SAN
		// names the loopback IP and localhost so the certificate matches the address the client
		// dials; exit code 0 is required.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "peer", "-keyalg", "RSA",
			"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "2", "-keystore", store.getPath(),
			"-storetype", "PKCS12", "-storepass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store))
		{
			ks.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// The same store serves as the server's key and, through the JSSE trust store properties
		// below, as what the client trusts.
		ServerSocket secure = echoPeer(tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()));
		data.put(RequestResponseAction.ADDRESS_DATA_NAME, "127.0.0.1:" + secure.getLocalPort());
		data.put(RequestResponseAction.USE_SSL_DATA_NAME, true);
		// The JDK's default SSL context reads these properties only when it is first built, so
		// they take effect only if nothing in the JVM built it earlier.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		try
		{
			data.setData(CoreUIDataTypes.XML_DATA, "<secure/>");
			assertEquals("Success", run(new TcpipRequestResponseAction()));
			assertEquals("ECHO <secure/>", data.get(CoreUIDataTypes.XML_DATA.getName()));
		}
		finally
		{
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
		}
		// the peer has closed: nothing listens there now
		assertThrows(UIProcessException.class, () -> run(new TcpipRequestResponseAction()));
	}

	@Test
	void httpRequestResponse() throws Exception
	{
		try (LocalHttpPeer peer = new LocalHttpPeer(r -> r.path.equals("/order") ? new String[] { "200", "text/xml", "<ok>" + r.body + "</ok>" }
			: new String[] { "404", "text/plain", "" }))
		{
			data.setData(CoreUIDataTypes.XML_DATA, "<order/>");
			data.put(RequestResponseAction.ADDRESS_DATA_NAME, peer.url().substring("http://".length()) + "/order");
			assertEquals("Success", run(new HttpRequestResponseAction()));
			assertEquals("<ok><order/></ok>", data.get(CoreUIDataTypes.XML_DATA.getName()));
			data.put(RequestResponseAction.ADDRESS_DATA_NAME, peer.url() + "/other");
			assertThrows(UIProcessException.class, () -> run(new HttpRequestResponseAction()));
		}
	}

	@Test
	void looksUpTheLocalHost() throws Exception
	{
		assertEquals("Success", run(new LookupHostnameAction()));
		String address = (String) data.get(CommonUIDataTypes.IP_ADDRESS_DATA_NAME);
		String name = (String) data.get(CommonUIDataTypes.HOSTNAME_DATA_NAME);
		// an address written as one, and a host name (not the address) that resolves to it
		assertEquals(address, InetAddress.getByName(address).getHostAddress());
		assertNotEquals(address, name);
		assertTrue(Arrays.asList(InetAddress.getAllByName(name)).contains(InetAddress.getByName(address)));
	}

	@Test
	void publishesAndReceivesMulticastMessages() throws Exception
	{
		// publisher and subscriber take one port, so it cannot be 0: a port is held for the whole test (with address
		// reuse, as the subscriber binds it). Time to live 0: the messages stay on this machine
		System.setProperty("Multicast.TimeToLive", "0");
		// The held socket only reserves the port; try-with-resources closes it after both
		// multicast actions are closed.
		try (MulticastSocket held = new MulticastSocket(0))
		{
			int port = held.getLocalPort();
			data.put(PublishMulticastMessageAction.HOSTNAME_DATA_NAME, "239.1.2.3");
			data.put(PublishMulticastMessageAction.PORT_DATA_NAME, port);
			data.put("lorvemex.commonUI.TopicList", "prices,stock");
			// The subscriber is created first so it is listening before anything is published;
			// both take the group and port from the same data entries.
			assertEquals("Success", run(new CreateMulticastSubscriberAction()));
			assertEquals("Success", run(new CreateMulticastPublisherAction()));

			// Topic other is not in the subscriber's list prices,stock, and its text does not
			// match the filter below, so the wait must return the prices message.
			data.put(PublishMulticastMessageAction.MESSAGE_TOPIC_DATA_NAME, "other");
			data.put(PublishMulticastMessageAction.MESSAGE_TEXT_DATA_NAME, "ignored");
			assertEquals("Success", run(new PublishMulticastMessageAction()));
			data.put(PublishMulticastMessageAction.MESSAGE_TOPIC_DATA_NAME, "prices");
			data.put(PublishMulticastMessageAction.MESSAGE_TEXT_DATA_NAME, "apple=0.30");
			assertEquals("Success", run(new PublishMulticastMessageAction()));

			data.setData(CoreUIDataTypes.WAIT_TIME_MS, 3000);
			data.put("lorvemex.core.MessageTextFilterRegex", "apple=.*");
			// Waits up to 3000 ms for a message whose text matches apple=.*, storing it under the
			// multicast message data type.
			assertEquals("Success", run(new WaitForMulticastMessageAction()));
			IMulticastMessage message = (IMulticastMessage) data.getData(MulticastStringMessage.MULTICAST_MESSAGE_DATA_TYPE);
			assertEquals("prices: apple=0.30", message.getTopic() + ": " + message.getText());
			data.setData(CoreUIDataTypes.WAIT_TIME_MS, 200);
			// Nothing else matching arrives, so a 200 ms wait ends in the Timeout outcome.
			assertEquals("Timeout", run(new WaitForMulticastMessageAction()));

			assertEquals("Success", run(new CloseMulticastPublisherAction()));
			assertEquals("Success", run(new CloseMulticastSubscriberAction()));
		}
		finally
		{
			System.clearProperty("Multicast.TimeToLive");
		}
	}
}
