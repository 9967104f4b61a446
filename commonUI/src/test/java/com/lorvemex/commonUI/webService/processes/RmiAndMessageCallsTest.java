/*
 * Covers two kinds of call. InvokeRMIServiceAction and InvokeWebServiceAction call a Prices object
 * bound in an RMI registry on a loopback port, passing named arguments in the order the sequence
 * lists them. SendTransactionToWebServiceAction and InvokeWebServiceAction send a JAXB-bound
 * saveSale message to a local HTTP peer and read its reply into SaveSaleResponse. For that, both
 * message classes must first be registered with EntityFactory under their QNames.
 */
package com.lorvemex.commonUI.webService.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.transaction.IProcessTransactionMessage;
import com.lorvemex.core.transaction.ITransaction;
import com.lorvemex.core.webService.epr.RMIEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

class RmiAndMessageCallsTest extends HostedTest
{
	public interface Prices extends Remote
	{
		/**
		 * RMI requires every remote method to declare RemoteException.
		 */
		Integer total(Integer a, Integer b) throws RemoteException;
	}

	public static class Sale implements ITransaction
	{
		private static final long serialVersionUID = 1L;
		public String id;
		public int amount;
	}

	@XmlRootElement(name = "saveSale", namespace = "urn:tx")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class SaveSale implements IProcessTransactionMessage, IEntity
	{
		private static final long serialVersionUID = 1L;
		public Sale sale;

		/**
		 * Field access already binds the public sale field; marking the getter transient keeps it
		 * from being bound as a second copy of the sale.
		 */
		@XmlTransient
		public ITransaction getTransaction()
		{
			return sale;
		}

		public void setTransaction(ITransaction transaction)
		{
			// The cast accepts only Sale; any other ITransaction throws ClassCastException.
			sale = (Sale) transaction;
		}

		public QName getEntityQName()
		{
			return new QName("urn:tx", "saveSale");
		}
	}

	@XmlRootElement(name = "saveSaleResponse", namespace = "urn:tx")
	public static class SaveSaleResponse implements IEntity, com.lorvemex.core.entities.IXMLSerializable
	{
		private static final long serialVersionUID = 1L;
		public String status;

		public QName getEntityQName()
		{
			return new QName("urn:tx", "saveSaleResponse");
		}
	}

	@Test
	void rmiServiceIsCalledThroughTheRegistry() throws Exception
	{
		ServerSocket[] bound = new ServerSocket[1];
		// Port 0 lets the registry pick a free port. The socket factory binds on loopback only and
		// keeps the socket, so the chosen port can be read back.
		Registry registry = LocateRegistry.createRegistry(0, null, p -> bound[0] = new ServerSocket(p, 0, InetAddress.getLoopbackAddress()));
		int port = bound[0].getLocalPort();
		// Prices has one abstract method, so a lambda can implement it; exporting on port 0 again
		// takes any free port.
		Prices prices = (a, b) -> a + b;
		registry.bind("Prices", UnicastRemoteObject.exportObject(prices, 0));
		try
		{
			data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, new RMIEndpoint("127.0.0.1", port, "Prices"));
			data.setData(CoreUIDataTypes.OPERATION_NAME_DATA, "total");
			// The values are named a and b, and the sequence a,b fixes their order, so total(2, 3)
			// gives 5.
			data.put("lorvemex.webService.argument.a", 2);
			data.put("lorvemex.webService.argument.b", 3);
			data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, "a,b");
			assertEquals("Success", run(new InvokeRMIServiceAction()));
			assertEquals(5, data.get(CoreUIDataTypes.OBJECT_DATA.getName()));

			// The same RMI endpoint also serves InvokeWebServiceAction: with b now 10, the result
			// is 12.
			data.put("lorvemex.webService.argument.b", 10);
			assertEquals("Success", run(new InvokeWebServiceAction()));
			assertEquals(12, data.get(CoreUIDataTypes.OBJECT_DATA.getName()));

			// Prices has no refund method, so the call throws instead of returning an outcome.
			data.setData(CoreUIDataTypes.OPERATION_NAME_DATA, "refund");
			assertThrows(UIProcessException.class, () -> run(new InvokeRMIServiceAction()));
		}
		finally
		{
			// Both objects are unexported in finally, forced even if calls are in progress, so the
			// registry port is released.
			UnicastRemoteObject.unexportObject(prices, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	void transactionMessageIsSentToTheServiceUrl() throws Exception
	{
		EntityFactory.getInstance().register(new QName("urn:tx", "saveSale"), SaveSale.class);
		EntityFactory.getInstance().register(new QName("urn:tx", "saveSaleResponse"), SaveSaleResponse.class);
		// The peer copies the digits of the sent amount into the status, so the reply shows which
		// amount was serialised.
		try (LocalHttpPeer service = new LocalHttpPeer(r -> new String[] { "200", "text/xml",
			"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><r:saveSaleResponse xmlns:r='urn:tx'><status>saved "
				+ r.body.replaceAll("(?s).*<amount>(\\d+)</amount>.*", "$1") + "</status></r:saveSaleResponse></s:Body></s:Envelope>" }))
		{
			Sale sale = new Sale();
			sale.id = "S1";
			sale.amount = 250;
			data.setData(CommonUIDataTypes.WEB_SERVICE_URL_DATA, service.url() + "/tx");
			data.setData(CommonUIDataTypes.WEB_SERVICE_PROCESS_MESSAGE_NAME_DATA, "saveSale");
			data.setData(CommonUIDataTypes.WEB_SERVICE_MESSAGE_NAME_SPACE_DATA, "urn:tx");
			data.setData(CommonUIDataTypes.TRANSACTION_DATA, sale);
			assertEquals("Success", run(new SendTransactionToWebServiceAction()));
			assertEquals("saved 250", ((SaveSaleResponse) data.getData(CommonUIDataTypes.WEB_SERVICE_RESPONSE_DATA)).status);
			// The request body is also passed as the assertion message, so a failure shows what
			// was sent.
			assertTrue(service.last().body.contains("<id>S1</id>"), service.last().body);

			SaveSale request = new SaveSale();
			request.setTransaction(sale);
			// The request holds the same Sale object, so changing the amount after setTransaction
			// still sends 99.
			sale.amount = 99;
			data.setData(CommonUIDataTypes.WEB_SERVICE_REQUEST_DATA, request);
			assertEquals("Success", run(new InvokeWebServiceAction()));
			assertEquals("saved 99", ((SaveSaleResponse) data.getData(CommonUIDataTypes.WEB_SERVICE_RESPONSE_DATA)).status);

			// Without a transaction the send action throws.
			data.setData(CommonUIDataTypes.TRANSACTION_DATA, null);
			assertThrows(UIProcessException.class, () -> run(new SendTransactionToWebServiceAction()));
		}
	}
}
