/*
 * Builds an Axis2 service, an operation and the message contexts by hand, runs
 * WebServiceProxyInOutMessageReceiver on a calculateTotal SOAP request, and checks that the reply
 * envelope holds what a local HTTP peer answered. The operation's parameters name the connected
 * process and connection point, and system properties point that process at the peer. The
 * properties are process-wide, so the finally block clears them even when the call fails.
 */
package com.lorvemex.commonUI.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.context.OperationContext;
import org.apache.axis2.context.ServiceContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.InOutAxisOperation;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.LocalHttpPeer;

class WebServiceProxyTest
{
	/** The service class an Axis2 deployment names for the proxy. */
	public static class StoreProxy extends BaseWebServiceProxyService
	{
	}

	@Test
	void receiverForwardsTheRequestToTheConnectionPoint() throws Exception
	{
		// The peer answers total 5 only when the forwarded body holds both <a>2</a> and <b>3</b>,
		// and 0 otherwise, so total=5 shows that the request arguments reached it.
		try (LocalHttpPeer store = new LocalHttpPeer(r -> new String[] { "200", "text/xml",
			"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><calculateTotalResponse><total>"
				+ (r.body.contains("<a>2</a>") && r.body.contains("<b>3</b>") ? 5 : 0) + "</total></calculateTotalResponse></s:Body></s:Envelope>" }))
		{
			// The property is keyed by StoreServer, the same process name the operation gives as
			// its connected process, and points that process at the peer.
			System.setProperty("Connections.StoreServer.Url", store.url());
			System.setProperty("Common.ServiceDeviceId", "Till1");
			System.setProperty("Common.ProcessConnectionsDefinitionId", "Store");
			ConfigurationContext configuration = ConfigurationContextFactory.createEmptyConfigurationContext();
			AxisService service = new AxisService("StoreProxy");
			// Axis2 finds the service class by this name through the class loader set next;
			// StoreProxy adds nothing to its base class.
			service.addParameter("ServiceClass", StoreProxy.class.getName());
			service.setClassLoader(getClass().getClassLoader());
			AxisOperation operation = new InOutAxisOperation(new QName("calculateTotal"));
			operation.addParameter(WebServiceProxyInOutMessageReceiver.OPERATION_CONNECTED_PROCESS, "StoreServer");
			operation.addParameter(WebServiceProxyInOutMessageReceiver.OPERATION_CONNECTION_POINT, "CalculateTotal");
			service.addOperation(operation);
			configuration.getAxisConfiguration().addService(service);
			// The service, service context, operation and operation context are all set on the in
			// context before the receiver runs. The out context starts empty, and the receiver
			// writes the reply envelope into it.
			ServiceContext serviceContext = configuration.createServiceGroupContext(service.getAxisServiceGroup()).getServiceContext(service);
			OperationContext operationContext = serviceContext.createOperationContext(operation);
			MessageContext in = configuration.createMessageContext();
			in.setAxisService(service);
			in.setServiceContext(serviceContext);
			in.setAxisOperation(operation);
			in.setOperationContext(operationContext);
			in.setEnvelope(OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<s:Body><calculateTotal><a>2</a><b>3</b></calculateTotal></s:Body></s:Envelope>")).getSOAPEnvelope());
			MessageContext out = configuration.createMessageContext();
			new WebServiceProxyInOutMessageReceiver().invokeBusinessLogic(in, out);
			SOAPEnvelope reply = out.getEnvelope();
			// The first body element is calculateTotalResponse and its first child is total;
			// joining the name and the text lets one assertion check both.
			OMElement total = reply.getBody().getFirstElement().getFirstElement();
			assertEquals("total=5", total.getLocalName() + "=" + total.getText());
		}
		finally
		{
			System.clearProperty("Connections.StoreServer.Url");
			System.clearProperty("Common.ServiceDeviceId");
			System.clearProperty("Common.ProcessConnectionsDefinitionId");
		}
	}
}
