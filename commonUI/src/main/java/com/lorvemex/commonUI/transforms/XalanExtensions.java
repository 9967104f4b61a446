/*
 * Implements Xalan XSLT extension elements: helpers that evaluate an extension element's attribute
 * as an XPath expression, and a copy element that writes a renamed element to the output. copy
 * carries over the context node's non-xmlns attributes, walks its subtree to collect the namespace
 * prefixes it uses, declares them on the new element, then runs the extension element's body as
 * content. A NamespaceMap keeps the first URI found for each prefix.
 */
package com.lorvemex.commonUI.transforms;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.AVT;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.xsltc.runtime.AttributeList;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XalanExtensions
{
	private static final Logger log = Logger.getLogger(XalanExtensions.class);
	
	/**
	 * Compiles the expression as an XPath select, resolving prefixes through the extension
	 * element, and runs it against the processor's current context node.
	 */
	private static XObject evaluate(String expr, XSLProcessorContext context, ElemExtensionCall call) throws TransformerException
	{
		XPathContext xctx = context.getTransformer().getXPathContext();
		XPath xpath = new XPath(expr, call, xctx.getNamespaceContext(), XPath.SELECT);
		return xpath.execute(xctx, context.getContextNode(), call);
	}
	
	/**
	 * Pushes the extension element's namespace context and the current node, then pops both in
	 * finally, so the XPath context is restored on every exit, including the early null return and
	 * thrown errors.
	 */
	public static XObject evaluateAttributeToXObject(XSLProcessorContext context, ElemExtensionCall elem, String attributeName, boolean required) throws TransformerException
	{
		XPathContext xctxt = context.getTransformer().getXPathContext();
		
		try
		{
			xctxt.pushNamespaceContext(elem);
			int current = xctxt.getCurrentNode();
			xctxt.pushCurrentNodeAndExpression(current, current);
		
			AVT avt = elem.getLiteralResultAttribute(attributeName);
			if (avt == null && required)
			{
				throw new TransformerException(new StringBuilder("Attribute '").append(attributeName).append("' must be set.").toString());
			}
			if (avt == null)
			{
				return null;
			}
			
			// The attribute's raw text is evaluated as XPath, so select="@id" yields the context
			// node's id attribute, not the literal string.
			XObject retVal = evaluate(elem.getAttribute(attributeName), context, elem);
			if (retVal == null && required)
			{
				throw new TransformerException(new StringBuilder("Attribute '").append(attributeName).append("' must be set.").toString());
			}
			
			return retVal;
		}
		finally
		{
			xctxt.popCurrentNodeAndExpression();
			xctxt.popNamespaceContext();
		}
	}
	
	/**
	 * An absent optional attribute gives null, not an empty string; otherwise the result is
	 * converted with XPath string() rules.
	 */
	public static String evaluateAttributeToString(XSLProcessorContext context, ElemExtensionCall elem, String attributeName, boolean required) throws TransformerException
	{
		XObject xObject = evaluateAttributeToXObject(context, elem, attributeName, required);
		
		if (xObject == null) return null;
		
		String retVal = xObject.str();
		if (required && retVal == null)
		{
			throw new TransformerException(new StringBuilder("Attribute '").append(attributeName).append("' must be set.").toString());
		}
		
		return retVal;
	}
	
	/**
	 * Returns null; the element is written straight to the serialization handler instead.
	 */
	public static Node copy(XSLProcessorContext context, ElemExtensionCall call) throws TransformerException
	{
		Node contextNode = context.getContextNode();
		
		String newName = call.getAttribute("name", contextNode, context.getTransformer());
		// For "ns:item" this gives prefix "ns" and localPart "item"; for "item" indexOf is -1, so
		// prefix is empty and substring(0) keeps the whole name.
		String prefix = newName.indexOf(":") == -1 ? "" : newName.substring(0, newName.indexOf(":"));
		String localPart = newName.substring(newName.indexOf(":") + 1);
		String namespace = call.getAttribute("namespace", contextNode, context.getTransformer());
		
		log.log(300, "New Name: " + newName);
		log.log(300, "Namespace: " + namespace);
		log.log(300, "Current: " + contextNode.getLocalName());
		
		try
		{
			// Seeding the element's own prefix first stops discovery from replacing it, and the
			// declaration loop skips it because its namespace goes to startElement.
			NamespaceMap namespaceMap = new NamespaceMap();
			namespaceMap.put(prefix, namespace);
			
			AttributeList atts = new AttributeList();
			NamedNodeMap map = contextNode.getAttributes();
			for (int i = 0; i < map.getLength(); i++)
			{
				Node node = map.item(i);
				if (node instanceof Attr)
				{
					// Existing xmlns declarations are dropped; the needed ones are rebuilt from
					// the subtree walk.
					if ("xmlns".equals(node.getPrefix()))
					{
						log.log(300, "Skipping xmlns attribute");
					}
					else
					{
						atts.add(node.getNodeName(), node.getNodeValue());
					}
				}
			}
			
			discoverNamespaces(namespaceMap, contextNode);
			
			for (Map.Entry<String, String> entry : namespaceMap.entrySet())
			{
				if (entry.getKey().equals(prefix))
				{
					log.log(300, "Ignoring: " + prefix);
					continue;
				}
				
				if (entry.getKey().equals("xmlns"))
				{
					log.log(300, "Ignoring xmlns");
					continue;
				}
				
				log.log(300, "Creating namespace node: " + entry.getKey() + " - " + entry.getValue());
				atts.add("xmlns:" + entry.getKey(), entry.getValue());
			}
			
			// The child template instructions run between start and end, so their output becomes
			// this element's content.
			context.getTransformer().getSerializationHandler().startElement(namespace, localPart, newName, atts);

			NodeList list = call.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if (node instanceof ElemTemplateElement)
				{
					ElemTemplateElement templateElem = (ElemTemplateElement)node;
					templateElem.execute(context.getTransformer());
				}
			}
			
			context.getTransformer().getSerializationHandler().endElement(namespace, localPart, newName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Records prefixes from element and attribute names and from any value containing a colon,
	 * taking the text before the first colon, so "xs:string" registers "xs". Attributes are
	 * resolved against the attribute, then its owner element.
	 */
	private static void discoverNamespaces(NamespaceMap namespaceMap, Node node)
	{
		if (StringUtils.notEmpty(node.getPrefix()))
		{
			namespaceMap.addNamespace(node.getPrefix(), node);
		}
		
		String value = node.getNodeValue();
		if (value != null && value.indexOf(":") != -1)
		{
			String prefix = value.substring(0, value.indexOf(":"));
			namespaceMap.addNamespace(prefix, node);
		}
		
		NamedNodeMap map = node.getAttributes();
		if (map != null)
		{
			for (int i = 0; i < map.getLength(); i++)
			{
				Node attr = map.item(i);
				
				if (StringUtils.notEmpty(attr.getPrefix()))
				{
					namespaceMap.addNamespace(attr.getPrefix(), attr, node);
				}
				
				value = attr.getNodeValue();
				if (value != null && value.indexOf(":") != -1)
				{
					String prefix = value.substring(0, value.indexOf(":"));
					namespaceMap.addNamespace(prefix, attr, node);
				}
				
			}
		}
		
		NodeList list = node.getChildNodes();
		if (list != null)
		{
			for (int i = 0; i < list.getLength(); i++)
			{
				discoverNamespaces(namespaceMap, list.item(i));
			}
		}
	}
	
	private static class NamespaceMap extends HashMap<String, String>
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * The first non-empty URI wins, from a matching node prefix or an in-scope lookup; a
		 * prefix no context resolves is only logged and left out.
		 */
		public void addNamespace(String prefix, Node... contexts)
		{
			if (containsKey(prefix)) return;
			
			for (int i = 0; i < contexts.length; i++)
			{
				String namespace = contexts[i].getNamespaceURI();
				if (prefix.equals(contexts[i].getPrefix()) && !StringUtils.isEmpty(namespace))
				{
					put(prefix, namespace);
					return;
				}

				namespace = contexts[i].lookupNamespaceURI(prefix);
				if (!StringUtils.isEmpty(namespace))
				{
					put(prefix, namespace);
					return;
				}
			}
			
			log.log(300, "No namespace for prefix: " + prefix);
		}
	}
}
