/*
 * Tests the JAXB context, serialise and deserialise actions. These share their input and output
 * through fixed data names: the object under lorvemex.coreUI.Object and the XML under
 * lorvemex.coreUI.XML. Each round trip serialises the object, removes it and then rebuilds it from
 * the XML alone. The contexts come from three sources: a comma-separated class-name list with
 * optional caching, no context created by the test at all for the SMS request, or a thread-bound
 * binding context that an action pushes and the test pops.
 */
package com.lorvemex.commonUI.jaxb.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.sms.SendSMSRequest;
import com.lorvemex.commonUI.sms.actions.CreateSendSMSRequestAction;
import com.lorvemex.commonUI.xml.processes.Item;
import com.lorvemex.core.xml.XMLBindContext;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

class JaxbActionsTest extends HostedTest
{
	@Test
	void createsCachedContextsAndRoundTripsThroughThem() throws Exception
	{
		data.put(CreateJAXBContextAction.JAXB_CONTEXT_CLASSNAMES_DATA_NAME, Item.class.getName());
		assertEquals("Success", run(new CreateJAXBContextAction()));
		Object context = data.get(CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME);
		// A second run with the same class names returns the identical cached context.
		assertEquals("Success", run(new CreateJAXBContextAction()));
		assertSame(context, data.get(CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME));
		// With the cache switched off, a new context is built.
		data.put(CreateJAXBContextAction.USE_CACHE_DATA_NAME, false);
		assertEquals("Success", run(new CreateJAXBContextAction()));
		assertNotSame(context, data.get(CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME));

		data.put("lorvemex.coreUI.Object", new Item("Widget", 3));
		assertEquals("Success", run(new JAXBSerializeObjectAction()));
		assertTrue(((String) data.get("lorvemex.coreUI.XML")).contains("Widget"));
		// With the object removed, the deserialise step has only the XML to rebuild it from.
		data.remove("lorvemex.coreUI.Object");
		assertEquals("Success", run(new JAXBDeserializeObjectAction()));
		assertEquals(3, ((Item) data.get("lorvemex.coreUI.Object")).getQuantity());

		// Several classes may be listed, separated by a comma and a space.
		data.put(CreateJAXBContextAction.JAXB_CONTEXT_CLASSNAMES_DATA_NAME, Item.class.getName() + ", " + SendSMSRequest.class.getName());
		assertEquals("Success", run(new CreateJAXBContextAction()));
		// An unknown class name makes context creation throw a UIProcessException.
		data.put(CreateJAXBContextAction.JAXB_CONTEXT_CLASSNAMES_DATA_NAME, "no.such.Type");
		assertThrows(UIProcessException.class, () -> run(new CreateJAXBContextAction()));
	}

	@Test
	void readsBackTheSmsRequestItWroteWithoutAContext() throws Exception
	{
		data.setData(CreateSendSMSRequestAction.PHONE_NUMBER_DATA, "+447700900123");
		data.setData(CreateSendSMSRequestAction.SMS_MESSAGE_DATA, "Your code is 42");
		data.setData(CreateSendSMSRequestAction.SMS_PRODUCT_TOKEN_DATA, "token-1");
		data.setData(CreateSendSMSRequestAction.SMS_SENDER_NAME_DATA, "Shop");
		// The SMS request is built from phone, message, product token and sender name. It is then
		// serialised and read back without any context created in this test.
		assertEquals("Success", run(new CreateSendSMSRequestAction()));
		data.put("lorvemex.coreUI.Object", data.get(CreateSendSMSRequestAction.SEND_SMS_REQUEST_DATA_NAME));
		assertEquals("Success", run(new JAXBSerializeObjectAction()));
		data.remove("lorvemex.coreUI.Object");
		assertEquals("Success", run(new JAXBDeserializeObjectAction()));
		assertEquals("Your code is 42", ((SendSMSRequest) data.get("lorvemex.coreUI.Object")).getMessages().getMsg().get(0).getBody().getContent());
	}

	@Test
	void bindsWithTheFrameworkBinderAndTheThreadContext() throws Exception
	{
		data.put("lorvemex.coreUI.Object", new Item("Gadget", 5));
		assertEquals("Success", run(new JAXBSerializeObjectAction()));
		// This pushes a binding context for the current thread, and the finally block below pops
		// it so that it does not stay bound for later code on the same thread.
		assertEquals("Success", run(new CreateThreadJAXBContextAction()));
		try
		{
			// The thread context's introspector recognises Item as an XML element.
			assertTrue(XMLBindContext.getBindContext().getContext().createJAXBIntrospector().isElement(new Item()));
			data.remove("lorvemex.coreUI.Object");
			assertEquals("Success", run(new JAXBDeserializeObjectAction()));
			assertEquals("Gadget", ((Item) data.get("lorvemex.coreUI.Object")).getName());
		}
		finally
		{
			XMLBindContext.popBindContext();
		}
		data.remove("lorvemex.coreUI.XML");
		// With the XML removed, deserialising throws a localised exception whose key is
		// MISSING_DATA.
		assertEquals("MISSING_DATA", assertThrows(LocalizedUIProcessException.class, () -> run(new JAXBDeserializeObjectAction())).getKey());
	}
}
