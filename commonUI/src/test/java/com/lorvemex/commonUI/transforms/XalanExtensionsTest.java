/*
 * Runs a Xalan stylesheet that calls the copy extension element of XalanExtensions. The extension
 * puts the matched order element's attributes and content under a new name in a new namespace. It
 * is bound through a xalan namespace URI and listed in extension-element-prefixes, so Xalan runs
 * it instead of writing it out as a literal element.
 */
package com.lorvemex.commonUI.transforms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.junit.jupiter.api.Test;

class XalanExtensionsTest
{
	private static final String STYLESHEET = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
		+ " xmlns:x='xalan://com.lorvemex.commonUI.transforms.XalanExtensions' extension-element-prefixes='x'>"
		+ "<xsl:output omit-xml-declaration='yes'/>"
		+ "<xsl:template match='/order'><x:copy name='n:purchase' namespace='urn:new'><xsl:copy-of select='*'/></x:copy></xsl:template>"
		+ "</xsl:stylesheet>";

	@Test
	void copiesAnElementUnderANewNameKeepingItsAttributesAndNamespaces() throws Exception
	{
		Transformer transformer = new TransformerFactoryImpl().newTransformer(new StreamSource(new StringReader(STYLESHEET)));
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(new StringReader("<order id='7' xmlns:t='urn:t'><t:line type='t:x'>a</t:line></order>")), new StreamResult(out));
		// The renamed element declares n, keeps the id attribute and the t declaration from order,
		// and the copied child declares t again.
		assertEquals("<n:purchase xmlns:n=\"urn:new\" id=\"7\" xmlns:t=\"urn:t\"><t:line xmlns:t=\"urn:t\" type=\"t:x\">a</t:line></n:purchase>", out.toString());
	}

	@Test
	void copiesAnElementUnderANewNameWithoutAPrefix() throws Exception
	{
		// Without a prefix in the name, the new namespace becomes the default namespace. The input
		// has no t namespace, so only id is carried over.
		Transformer transformer = new TransformerFactoryImpl().newTransformer(new StreamSource(new StringReader(STYLESHEET.replace("n:purchase", "purchase"))));
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(new StringReader("<order id='7'><line>a</line></order>")), new StreamResult(out));
		assertEquals("<purchase xmlns=\"urn:new\" id=\"7\"><line>a</line></purchase>", out.toString());
	}
}
