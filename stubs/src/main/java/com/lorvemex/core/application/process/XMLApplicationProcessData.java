/* Stand-in for the absent framework: process data meant to hold only values that can be written as XML
 * (callers check each value with XMLBindingUtils.checkSerializable). */
package com.lorvemex.core.application.process;

public class XMLApplicationProcessData extends ApplicationProcessData implements IXMLApplicationProcessData
{
	private static final long serialVersionUID = 1L;

	public static final String NAMESPACE = "http://www.lorvemex.com/core";
	public static final String ELEMENT = "applicationProcessData";

	/** The items whose values are text, numbers or flags, as an element of item elements (name, type, text); other values stay behind. */
	public String toXML()
	{
		StringBuilder xml = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
		for (IApplicationProcessDataType type : this)
		{
			Object value = get(type.getName());
			if (value instanceof String || value instanceof Number || value instanceof Boolean)
			{
				xml.append("<item name=\"").append(escape(type.getName())).append("\" type=\"").append(value.getClass().getName()).append("\">")
					.append(escape(value.toString())).append("</item>");
			}
		}
		return xml.append("</" + ELEMENT + ">").toString();
	}

	/** The process data that toXML wrote. */
	public static XMLApplicationProcessData fromXML(String xml) throws ApplicationProcessException
	{
		try
		{
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			org.w3c.dom.NodeList items = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)))
				.getElementsByTagNameNS(NAMESPACE, "item");
			XMLApplicationProcessData data = new XMLApplicationProcessData();
			for (int i = 0; i < items.getLength(); i++)
			{
				org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
				Class<?> type = Class.forName(item.getAttribute("type"));
				String text = item.getTextContent();
				data.put(item.getAttribute("name"), type == String.class ? text : type.getMethod("valueOf", String.class).invoke(null, text));
			}
			return data;
		}
		catch (Exception e)
		{
			throw new ApplicationProcessException("Not process data: " + xml, e);
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
