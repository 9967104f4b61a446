/*
 * Calls a SOAP operation through the web service action against a local HTTP peer. It checks the
 * response element the action stores and the SOAPAction header it sent.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.axiom.om.OMElement;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;

/** WebServiceInvokeAction against a SOAP peer on 127.0.0.1 that answers the operation it is asked for. */
class WebServiceInvokeActionTest extends HostedTest
{
	@Test
	void invokesSoapOperation() throws Exception
	{
		try (LocalHttpPeer peer = new LocalHttpPeer(request -> {
			// Captures the word after the first ns: prefix that is followed by a space, slash or
			// angle bracket, so for getVersion the reply body holds getVersionResponse.
			String operation = request.body.replaceAll("(?s).*<ns:(\\w+)[ />].*", "$1");
			return new String[] {"200", "text/xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:" + operation + "Response xmlns:ns=\"urn:test:svc\"><ns:return>v1.2</ns:return></ns:" + operation + "Response>"
				+ "</soapenv:Body></soapenv:Envelope>"};
		}))
		{
			data.put(WebServiceInvokeAction.SERVICE_URL_NAME, peer.url() + "/services/Version");
			data.put(WebServiceInvokeAction.SERVICE_NS_NAME, "urn:test:svc");
			data.put(WebServiceInvokeAction.METHOD_NAME_NAME, "getVersion");
			assertEquals("Success", run(new WebServiceInvokeAction()));
			OMElement response = (OMElement) data.get("lorvemex.coreUI.Object");
			assertEquals("getVersionResponse", response.getLocalName());
			assertEquals("v1.2", response.getFirstElement().getText());
			// The SOAPAction header carries the method name after urn:.
			assertTrue(peer.last().headers.getFirst("SOAPAction").contains("urn:getVersion"));
		}
	}
}
