/*
 * These tests check the XML actions by running each one against the shared process data inherited
 * from HostedTest. Each test puts an entity, a list or an XML string into that data and runs an
 * action. It then compares the returned outcome name, such as Success or NotSplit, and reads the
 * results back by their string keys. Where the output is XML text, the test reparses it with a
 * namespace-aware DOM so it can check element names, namespaces, attributes and text.
 */
package com.lorvemex.commonUI.xml.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.jaxb.processes.CreateJAXBContextAction;
import com.lorvemex.commonUI.jaxb.processes.JAXBDeserializeObjectAction;
import com.lorvemex.commonUI.sms.SMSRecipient;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class XmlActionsTest extends HostedTest
{
	/**
	 * Namespace awareness must be on, or the parsed elements give null from getLocalName and
	 * getNamespaceURI and getElementsByTagNameNS finds nothing.
	 */
	private static org.w3c.dom.Element parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	@Test
	void writesEntitiesAndBatchesAndSplitsThemBack() throws Exception
	{
		// Writes one entity and checks that the XML text starts with a declaration and reads back
		// to an Item with the same name.
		data.setData(CoreUIDataTypes.ENTITY_DATA, new Item("Widget", 3));
		assertEquals("Success", run(new GetEntityXMLAction()));
		String xml = (String) data.get("lorvemex.coreUI.XML");
		assertTrue(xml.startsWith("<?xml"));
		assertEquals("Widget", ((Item) XMLDeserializerUtil.getInstance().createFromXML(xml)).getName());

		SMSRecipient first = new SMSRecipient();
		first.setNumber("+447700900001");
		SMSRecipient second = new SMSRecipient();
		second.setNumber("+447700900002");
		// Two recipients go into the list, so the batch must hold exactly two smsRecipient
		// elements in the core namespace.
		data.setData(CoreUIDataTypes.LIST_DATA, List.of(first, second));
		assertEquals("Success", run(new GetEntityListXMLAction()));
		org.w3c.dom.Element batch = parse((String) data.get("lorvemex.coreUI.XML"));
		assertEquals("Batch", batch.getLocalName());
		assertEquals(2, batch.getElementsByTagNameNS("http://www.lorvemex.com/core", "smsRecipient").getLength());

		// The split runs on the data as the list action left it; each part of the batch becomes
		// one entry of the List item.
		assertEquals("Success", run(new SplitBatchXMLAction()));
		List<?> parts = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals(2, parts.size());
		// The JAXB context is built from a single class name given as text, before the second part
		// is deserialized.
		data.put(CreateJAXBContextAction.JAXB_CONTEXT_CLASSNAMES_DATA_NAME, SMSRecipient.class.getName());
		assertEquals("Success", run(new CreateJAXBContextAction()));
		data.setData(CoreUIDataTypes.XML_DATA, parts.get(1));
		assertEquals("Success", run(new JAXBDeserializeObjectAction()));
		// The second part holds the second number, so the split keeps the recipients in their
		// order.
		assertEquals("+447700900002", ((SMSRecipient) data.get("lorvemex.coreUI.Object")).getNumber());
	}

	@Test
	void splitsUnderAParentWithoutAttributesOrWithADefaultNamespace() throws Exception
	{
		// A parent with no attributes and no namespace: the second part is the second order, whose
		// text is b.
		data.setData(CoreUIDataTypes.XML_DATA, "<orders><order id=\"1\">a</order><order id=\"2\">b</order></orders>");
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "orders");
		assertEquals("Success", run(new SplitXMLAction()));
		List<?> orders = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals("b", parse((String) orders.get(1)).getTextContent());
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "invoices");
		// A node name that does not occur yields NotSplit rather than a failure.
		assertEquals("NotSplit", run(new SplitXMLAction()));

		data.setData(CoreUIDataTypes.XML_DATA, "<Orders xmlns=\"urn:shop\"><Order id=\"1\">a</Order><Order id=\"2\">b</Order></Orders>");
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "Orders");
		assertEquals("Success", run(new SplitXMLAction()));
		// The parent's default namespace reaches each part, so a part reparsed on its own still
		// lies in urn:shop.
		assertEquals("urn:shop", parse((String) ((List<?>) data.get("lorvemex.coreUI.List")).get(1)).getNamespaceURI());
	}

	@Test
	void splitsSelfClosingAndMultiLineChildrenUnderAParentWithAttributes() throws Exception
	{
		// A self-closing child, a start tag broken over two lines and a parent with attributes all
		// give one part per child.
		data.setData(CoreUIDataTypes.XML_DATA, "<orders batch=\"7\" xmlns=\"urn:shop\"><order id=\"1\"/><order\n id=\"2\">b</order><order id=\"3\">c</order></orders>");
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "orders");
		assertEquals("Success", run(new SplitXMLAction()));
		List<?> orders = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals(3, orders.size());
		assertEquals("1", parse((String) orders.get(0)).getAttribute("id"));
		assertEquals("urn:shop", parse((String) orders.get(1)).getNamespaceURI());
		assertEquals("c", parse((String) orders.get(2)).getTextContent());

		// the flag as text, as its data type is registered; a longer name that starts with the node's is another node
		data.setData(CoreUIDataTypes.XML_DATA, "<core:Batches xmlns:core=\"urn:core\"><core:Batch xmlns:core=\"urn:core\"><core:line>a</core:line></core:Batch></core:Batches>");
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "Batch");
		data.put(SplitXMLAction.IGNORE_NAMESPACE_DATA_NAME, "true");
		assertEquals("Success", run(new SplitXMLAction()));
		orders = (List<?>) data.get("lorvemex.coreUI.List");
		// Only the single core:line child under Batch becomes a part.
		assertEquals(1, orders.size());
		assertEquals("a", parse((String) orders.get(0)).getTextContent());
	}

	@Test
	void makesAStreamOfTheXml() throws Exception
	{
		// The non-ASCII character reads back unchanged only if the stream's bytes are UTF-8.
		data.setData(CoreUIDataTypes.XML_DATA, "<a>\u00e9</a>");
		assertEquals("Success", run(new CreateXMLInputStreamAction()));
		assertEquals("<a>\u00e9</a>", new String(((InputStream) data.get("lorvemex.commonUI.InputStream")).readAllBytes(), "UTF-8"));
	}
}
