/*
 * Runs the SOAP-calling actions against a local HTTP peer that parses each request with DOM and
 * answers according to the first element inside Body. The peer builds its reply envelope in the
 * request's own envelope namespace, so SOAP 1.1 and 1.2 requests both get a matching reply, and it
 * answers any fault with status 500. Each test gets a new peer whose URL is also set as the
 * StoreServer connection URL; both are undone after the test. Tests place an endpoint or
 * connection ids in the process data, run an action, then check the data and the last request the
 * peer received.
 */
package com.lorvemex.commonUI.webService.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;

class SoapActionsTest extends HostedTest
{
	private LocalHttpPeer peer;

	/** A SOAP service: add and calculateTotal sum their arguments, ping answers, whoAmI returns the UserId header, slow waits, any other operation is a fault. */
	@BeforeEach
	void startPeer() throws Exception
	{
		peer = new LocalHttpPeer(r -> {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)));
			// Body is looked up in the envelope's namespace, and the operation is its first
			// element child.
			String soapNs = doc.getDocumentElement().getNamespaceURI();
			Element op = first(doc.getElementsByTagNameNS(soapNs, "Body").item(0));
			String reply;
			switch (op.getLocalName())
			{
				case "add":
				case "calculateTotal":
					int sum = 0;
					// Every element child of the operation is parsed as an integer and added in
					// document order; for example, 2 and 3 give 5.
					for (Element a = first(op); a != null; a = next(a))
					{
						sum += Integer.parseInt(a.getTextContent());
					}
					// The reply element is the operation name plus Response in the urn:calc
					// namespace, with the sum in a return child.
					reply = "<r:" + op.getLocalName() + "Response xmlns:r='urn:calc'><return>" + sum + "</return></r:" + op.getLocalName() + "Response>";
					break;
				case "ping":
					reply = "<pingResponse/>";
					break;
				case "whoAmI":
					// UserId is matched in any namespace anywhere in the request, so it is found
					// in a header as well as in the body.
					reply = "<whoAmIResponse><return>" + doc.getElementsByTagNameNS("*", "UserId").item(0).getTextContent() + "</return></whoAmIResponse>";
					break;
				case "slow":
					// This sleep is longer than the 300 ms inactivity timeout the timeout test
					// sets.
					Thread.sleep(1500);
					reply = "<slowResponse/>";
					break;
				default:
					// The detail element UnknownOperation carries the operation name; the fault
					// test expects these as the error code and message.
					reply = "<s:Fault><faultcode>s:Client</faultcode><faultstring>No such operation</faultstring><detail><UnknownOperation>"
						+ op.getLocalName() + "</UnknownOperation></detail></s:Fault>";
			}
			// Any reply containing Fault gets status 500; all others get 200.
			return new String[] { reply.contains("Fault") ? "500" : "200", "text/xml",
				"<s:Envelope xmlns:s='" + soapNs + "'><s:Body>" + reply + "</s:Body></s:Envelope>" };
		});
		System.setProperty("Connections.StoreServer.Url", peer.url());
	}

	@AfterEach
	void stopPeer()
	{
		peer.close();
		System.clearProperty("Connections.StoreServer.Url");
	}

	/**
	 * Skips text and other non-element nodes and returns the first element child, or null when
	 * there is none.
	 */
	private static Element first(Node n)
	{
		Node c = n.getFirstChild();
		while (c != null && !(c instanceof Element))
		{
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	/**
	 * Walks the following siblings the same way, so first followed by repeated next visits every
	 * element child.
	 */
	private static Element next(Element e)
	{
		Node c = e.getNextSibling();
		while (c != null && !(c instanceof Element))
		{
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	private SoapHttpEndpoint endpoint()
	{
		// Requests go to the peer's /soap path with urn:calc as the service namespace.
		return new SoapHttpEndpoint(peer.url() + "/soap", "urn:calc");
	}

	/**
	 * Sets definition Store and client Till1 with the given process and point; the StoreServer URL
	 * property set before each test points that process at the peer.
	 */
	private void connectTo(String process, String point) throws Exception
	{
		data.setData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA, "Store");
		data.setData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA, "Till1");
		data.setData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA, process);
		data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, point);
	}

	@Test
	void wrappedCallSendsSequencedArgumentsActionAndUser() throws Exception
	{
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint());
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "add");
		data.put(InvokeWrappedWebServiceAction.ACTION_URL_DATA_NAME, "urn:calc#add");
		// second is put before first, yet the sequence first,second makes 2 arg0 and 3 arg1, so
		// order comes from the sequence, not from insertion.
		data.put("lorvemex.webService.argument.second", 3);
		data.put("lorvemex.webService.argument.first", 2);
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, "first,second");
		data.setData(CoreUIDataTypes.USER_ID_DATA, "clerk1");
		assertEquals("Success", run(new InvokeWrappedWebServiceAction()));
		assertEquals("5", data.get(CoreUIDataTypes.OBJECT_DATA));
		// The action URL is sent as a quoted SOAPAction header.
		assertEquals("\"urn:calc#add\"", peer.last().headers.getFirst("SOAPAction"));
		assertTrue(peer.last().body.contains("<tns:arg0>2</tns:arg0><tns:arg1>3</tns:arg1>"), peer.last().body);

		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "whoAmI");
		// An empty sequence sends no arguments; the peer reads the user id clerk1 from the UserId
		// element.
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, "");
		assertEquals("Success", run(new InvokeWrappedWebServiceAction()));
		assertEquals("clerk1", data.get(CoreUIDataTypes.OBJECT_DATA));
	}

	@Test
	void faultBecomesFaultDataOrIsIgnored() throws Exception
	{
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint());
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "refund");
		// The fault surfaces as LocalizedUIProcessException. Its cause is an XMLException that
		// takes its code from the detail element's name and its message from that element's text.
		LocalizedUIProcessException e = assertThrows(LocalizedUIProcessException.class, () -> run(new InvokeWrappedWebServiceAction()));
		assertEquals("UnknownOperation", assertInstanceOf(XMLException.class, e.getCause()).getErrorCode());
		assertEquals("refund", e.getCause().getMessage());

		// With ERROR_ON_FAULT false, the fault is ignored: the outcome is Success and no result is
		// written.
		data.put(InvokeWrappedWebServiceAction.ERROR_ON_FAULT_DATA_NAME, false);
		assertEquals("Success", run(new InvokeWrappedWebServiceAction()));
		assertEquals(null, data.get(CoreUIDataTypes.OBJECT_DATA));
	}

	@Test
	void invokeWebServiceSetsReturnValuesAndTimesOut() throws Exception
	{
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint());
		data.put(InvokeWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "add");
		data.put(InvokeWebServiceAction.WRAPPED_DATA_NAME, false);
		data.put("lorvemex.webService.argument.a", 4);
		data.put("lorvemex.webService.argument.b", 5);
		// Arguments a and b are sent in that order. The return value sequence total stores the
		// reply under lorvemex.webService.returnValue.total, here 4 + 5 = 9 as a string.
		data.put(InvokeWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE, "a,b");
		data.put(InvokeWebServiceAction.WEB_SERVICE_RETURN_VALUE_SEQUENCE, "total");
		InvokeWebServiceAction step = new InvokeWebServiceAction();
		assertEquals("Success", run(step));
		assertEquals("9", data.get("lorvemex.webService.returnValue.total"));

		// the same step run again gives nothing of the earlier call: an ignored fault writes no value
		data.remove("lorvemex.webService.returnValue.total");
		data.put(InvokeWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "refund");
		data.put(InvokeWebServiceAction.ERROR_ON_FAULT, false);
		assertEquals("Success", run(step));
		assertEquals(null, data.get("lorvemex.webService.returnValue.total"));

		// Removing the flag restores throwing on error. slow sleeps 1500 ms, past the 300 ms
		// timeout, so the call throws.
		data.remove(InvokeWebServiceAction.ERROR_ON_FAULT);
		data.put(InvokeWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "slow");
		data.setData(CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, 300L);
		assertThrows(LocalizedUIProcessException.class, () -> run(step));
	}

	@Test
	void pingSucceedsOrFails() throws Exception
	{
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint());
		assertEquals("Success", run(new PingWebserviceAction()));
		// The regex takes the local name of the first tns: element in the body, which is the
		// operation the ping sent.
		assertEquals("ping", peer.last().body.replaceAll("(?s).*<tns:(\\w+).*", "$1"));
		// With the peer closed, the ping reports Fail rather than throwing.
		peer.close();
		assertEquals("Fail", run(new PingWebserviceAction()));
	}

	@Test
	void connectionActionsResolveTheEndpointAndNameTheOperation() throws Exception
	{
		// Resolving StoreServer and CalculateTotal gives the endpoint and the operation name
		// calculateTotal, which is written back to the data; 6 + 7 = 13.
		connectTo("StoreServer", "CalculateTotal");
		data.put("lorvemex.webService.argument.x", 6);
		data.put("lorvemex.webService.argument.y", 7);
		data.put(InvokeWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE, "x,y");
		data.put(InvokeWebServiceAction.WRAPPED_DATA_NAME, false);
		assertEquals("Success", run(new InvokeWebServiceWithConnectionAction()));
		assertEquals("13", data.get(CoreUIDataTypes.OBJECT_DATA));
		assertEquals("calculateTotal", data.get(CoreUIDataTypes.OPERATION_NAME_DATA));

		// The operation name, endpoint, wrapped flag and result are removed so that the next
		// action must resolve the connection again and write a fresh result.
		data.remove(CoreUIDataTypes.OPERATION_NAME_DATA.getName());
		data.remove(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA.getName());
		data.remove(InvokeWebServiceAction.WRAPPED_DATA_NAME);
		data.remove(CoreUIDataTypes.OBJECT_DATA.getName());
		// The reversed sequence y,x sends 7 as arg0 and 6 as arg1; the sum is still 13.
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, "y,x");
		data.setData(CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, 5000L);
		data.put("lorvemex.coreUI.TrainingMode", false);
		assertEquals("Success", run(new InvokeWrappedWebServiceWithConnectionAction()));
		assertEquals("13", data.get(CoreUIDataTypes.OBJECT_DATA));
		assertTrue(peer.last().body.contains("<tns:arg0>7</tns:arg0><tns:arg1>6</tns:arg1></tns:calculateTotal>"), peer.last().body);

		// The null-arguments action sends calculateTotal with no children, which the peer sums to
		// 0.
		assertEquals("Success", run(new InvokeWrappedWebServiceNullArgsAction()));
		assertEquals("0", data.get(CoreUIDataTypes.OBJECT_DATA));

		// Office and Report are not defined, so resolution throws; with the ignore flag set, the
		// outcome is NotFound instead.
		connectTo("Office", "Report");
		assertThrows(Exception.class, () -> run(new InvokeWrappedWebServiceWithConnectionAction()));
		data.setData(com.lorvemex.coreUI.processConnections.actions.ResolveConnectionProviderAction.IGNORE_UNDEFINED_CONNECTION_LINK_DATA, true);
		assertEquals("NotFound", run(new InvokeWrappedWebServiceWithConnectionAction()));
	}

	@Test
	void listsTheDefinitionsEndpoints() throws Exception
	{
		data.setData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA, "Store");
		assertEquals("Success", run(new ListEndpointsAction()));
		// The Store definition lists three endpoints.
		assertEquals(3, ((IEndpointReference[]) data.get(CoreUIDataTypes.LIST_DATA)).length);
	}

	@Test
	void initialisedEndpointTransformsTheReplyWithParameters() throws Exception
	{
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint());
		// SOAP 1.2 makes requests go out as application/soap+xml, and the named stylesheet
		// transforms the reply.
		data.put("lorvemex.commonUI.webService.SOAPVersion", "1.2");
		data.put("lorvemex.commonUI.webService.ResponseTransformURL", "webService/total.xsl");
		data.put("lorvemex.test.currency", "GBP");
		assertEquals("Success", run(new InitialiseEndpoint()));
		// lorvemex.test.currency is copied into the response transform parameter map; the request
		// and fault variants are run too and must succeed.
		assertEquals("Success", run(new AddToResponseTransformParametersAction()));
		assertEquals("GBP", ((Map<?, ?>) data.get(InvokeWrappedWebServiceAction.RESPONSE_TRANSFORM_PARAMS_DATA_NAME)).get("lorvemex.test.currency"));
		assertEquals("Success", run(new AddToRequestTransformParametersAction()));
		assertEquals("Success", run(new AddToFaultTransformParametersAction()));
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, "add");
		data.put("lorvemex.webService.argument.first", 8);
		data.put(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, "first");
		assertEquals("Success", run(new InvokeWrappedWebServiceAction()));
		// The transformed reply joins the GBP parameter with the sum 8.
		assertEquals("GBP 8", data.get(CoreUIDataTypes.OBJECT_DATA));
		assertTrue(peer.last().headers.getFirst("Content-Type").startsWith("application/soap+xml"));
	}
}
