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
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class XmlActionsTest extends HostedTest
{
	private static org.w3c.dom.Element parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	@Test
	void writesEntitiesAndBatchesAndSplitsThemBack() throws Exception
	{
		data.setData(CoreUIDataTypes.ENTITY_DATA, new Item("Widget", 3));
		assertEquals("Success", run(new GetEntityXMLAction()));
		String xml = (String) data.get("lorvemex.coreUI.XML");
		assertTrue(xml.startsWith("<?xml"));
		assertEquals("Widget", ((Item) XMLDeserializerUtil.getInstance().createFromXML(xml)).getName());

		data.setData(CoreUIDataTypes.LIST_DATA, List.of(new Item("Widget", 3), new Item("Gadget", 5)));
		assertEquals("Success", run(new GetEntityListXMLAction()));
		org.w3c.dom.Element batch = parse((String) data.get("lorvemex.coreUI.XML"));
		assertEquals("Batch", batch.getLocalName());
		assertEquals(2, batch.getElementsByTagNameNS("http://www.lorvemex.com/core", "item").getLength());

		assertEquals("Success", run(new SplitBatchXMLAction()));
		List<?> items = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals(2, items.size());
		assertEquals(5, ((Item) XMLDeserializerUtil.getInstance().createFromXML((String) items.get(1))).getQuantity());
	}

	@Test
	void splitsUnderAParentWithoutAttributes() throws Exception
	{
		data.setData(CoreUIDataTypes.XML_DATA, "<orders><order id=\"1\">a</order><order id=\"2\">b</order></orders>");
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "orders");
		assertEquals("Success", run(new SplitXMLAction()));
		List<?> orders = (List<?>) data.get("lorvemex.coreUI.List");
		assertEquals("b", parse((String) orders.get(1)).getTextContent());
		data.put(SplitXMLAction.NODE_TO_FIND_DATA_NAME, "invoices");
		assertEquals("NotSplit", run(new SplitXMLAction()));
	}

	@Test
	void makesAStreamOfTheXml() throws Exception
	{
		data.setData(CoreUIDataTypes.XML_DATA, "<a>\u00e9</a>");
		assertEquals("Success", run(new CreateXMLInputStreamAction()));
		assertEquals("<a>\u00e9</a>", new String(((InputStream) data.get("lorvemex.commonUI.InputStream")).readAllBytes(), "UTF-8"));
	}
}
