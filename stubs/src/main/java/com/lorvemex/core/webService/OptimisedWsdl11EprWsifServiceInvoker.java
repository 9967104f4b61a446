/* Stand-in for the absent framework: a document/literal SOAP 1.1/1.2 client over HTTP. Unwrapped: the arguments go inside an element named after the operation (in the endpoint's service name as namespace; simple values as arg0, arg1...) and the results are the children of the reply's element; wrapped: the arguments are whole messages and the reply's body elements are the results. XSLT transforms with parameters apply to the request and reply messages and to a fault; a fault's detail entries become fault data parts. Process data (XMLApplicationProcessData) travels as its XML element both ways; a BusinessProcessException detail entry (text: the engine's error code) becomes the exception's cause. */
package com.lorvemex.core.webService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.axiom.soap.SOAPFaultDetail;
import org.apache.axiom.soap.SOAPHeader;

import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.business.process.BusinessProcessException;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;

public class OptimisedWsdl11EprWsifServiceInvoker implements Wsdl11EprWsifServiceInvoker
{
	public static final String HEADER_NAMESPACE = "http://www.lorvemex.com/webService/header";

	@Override
	public Object[] invokeInputOutputSync(String wsdlLocation, IServiceEndpointReference epr, String operationName, Object[] arguments,
		ClassLoader classLoader, boolean useWrappedMessaging, String transportType, Long timeoutMillis) throws WebServiceInvocationException
	{
		return invokeInputOutputSync(new WebServiceInvocationParameters.WebServiceInvocationParametersBuilder().setEpr(epr)
			.setOperationName(operationName).setArguments(arguments).setClassloader(classLoader).setUseWrappedMessaging(useWrappedMessaging)
			.setTransportType(transportType).setTimeoutMillis(timeoutMillis).build());
	}

	@Override
	public Object[] invokeInputOutputSync(WebServiceInvocationParameters p) throws WebServiceInvocationException
	{
		if (p.epr == null || p.epr.getUrl() == null)
		{
			throw new WebServiceInvocationException("No endpoint URL", (Throwable) null);
		}
		ISoapHttpEndpoint soap = p.epr instanceof ISoapHttpEndpoint ? (ISoapHttpEndpoint) p.epr : null;
		String soapUri = soap != null && soap.getSOAPVersionURI() != null ? soap.getSOAPVersionURI() : WebServiceConstants.SOAP_11_ENVELOPE_URI;
		boolean soap12 = WebServiceConstants.SOAP_12_ENVELOPE_URI.equals(soapUri);
		SOAPFactory factory = soap12 ? OMAbstractFactory.getSOAP12Factory() : OMAbstractFactory.getSOAP11Factory();
		try
		{
			SOAPEnvelope envelope = factory.getDefaultEnvelope();
			SOAPHeader header = envelope.getHeader();
			OMNamespace hns = factory.createOMNamespace(HEADER_NAMESPACE, "lxh");
			if (p.userId != null)
			{
				factory.createOMElement("UserId", hns, header).setText(p.userId);
			}
			if (p.deviceId != null)
			{
				factory.createOMElement("DeviceId", hns, header).setText(p.deviceId);
			}
			if (p.headers != null)
			{
				for (Object h : p.headers)
				{
					header.addChild(toElement(h, "header", factory));
				}
			}
			SOAPBody body = envelope.getBody();
			String ns = p.epr.getServiceName() == null ? "" : p.epr.getServiceName();
			OMElement parent = body;
			if (!p.useWrappedMessaging)
			{
				parent = factory.createOMElement(new QName(ns, p.operationName, "tns"), body);
			}
			for (int i = 0; i < p.arguments.length; i++)
			{
				Object arg = p.arguments[i];
				if (arg instanceof OMElement || arg instanceof OMNode || arg instanceof String && ((String) arg).trim().startsWith("<") && p.useWrappedMessaging
					|| arg != null && !(arg instanceof String || arg instanceof Number || arg instanceof Boolean || arg instanceof Character))
				{
					parent.addChild(toElement(arg, "arg" + i, factory));
				}
				else
				{
					OMElement e = factory.createOMElement(new QName(ns, "arg" + i, "tns"), parent);
					if (arg != null)
					{
						e.setText(arg.toString());
					}
				}
			}
			OMElement payload = body.getFirstElement();
			String transform = p.requestTransform != null ? p.requestTransform : soap != null ? soap.getRequestTransformer() : null;
			if (payload != null && transform != null)
			{
				payload.insertSiblingAfter(transform(payload, transform, merge(soap == null ? null : soap.getRequestTransformerParams(), p.requestParams), factory));
				payload.detach();
			}
			String action = soap != null ? soap.getAction() : null;
			byte[] reply = post(p.epr.getUrl(), envelope.toString(), soap12, action == null ? "" : action, p.timeoutMillis);
			SOAPEnvelope response = OMXMLBuilderFactory.createSOAPModelBuilder(new ByteArrayInputStream(reply), "UTF-8").getSOAPEnvelope();
			response.build();
			SOAPBody responseBody = response.getBody();
			if (responseBody.hasFault())
			{
				throw fault(responseBody.getFault(), p, soap, factory);
			}
			List<Object> results = new ArrayList<>();
			for (Iterator<OMElement> it = responseBody.getChildElements(); it.hasNext();)
			{
				OMElement e = it.next();
				transform = p.responseTransform != null ? p.responseTransform : soap != null ? soap.getResponseTransformer() : null;
				if (transform != null)
				{
					e = transform(e, transform, merge(soap == null ? null : soap.getResponseTransformerParams(), p.responseParams), factory);
				}
				if (p.useWrappedMessaging)
				{
					results.add(e);
				}
				else
				{
					for (Iterator<OMElement> parts = e.getChildElements(); parts.hasNext();)
					{
						OMElement part = parts.next();
						boolean processData = XMLApplicationProcessData.NAMESPACE.equals(part.getNamespaceURI()) && XMLApplicationProcessData.ELEMENT.equals(part.getLocalName());
						results.add(processData ? XMLApplicationProcessData.fromXML(part.toString()) : part.getFirstElement() == null ? part.getText() : part);
					}
				}
			}
			return results.toArray();
		}
		catch (WebServiceInvocationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WebServiceInvocationException("Call of " + p.operationName + " at " + p.epr.getUrl() + " failed: " + e, e);
		}
	}

	private WebServiceInvocationException fault(SOAPFault fault, WebServiceInvocationParameters p, ISoapHttpEndpoint soap, SOAPFactory factory) throws Exception
	{
		String code = fault.getCode() == null ? null : fault.getCode().getText().trim();
		if (code != null && code.isEmpty() && fault.getCode().getValue() != null)
		{
			code = fault.getCode().getValue().getText();
		}
		String reason = fault.getReason() == null ? null : fault.getReason().getText().trim();
		if (reason != null && reason.isEmpty() && fault.getReason().getFirstSOAPText() != null)
		{
			reason = fault.getReason().getFirstSOAPText().getText();
		}
		WSFaultData data = new WSFaultData(code, reason);
		SOAPFaultDetail detail = fault.getDetail();
		if (detail != null)
		{
			OMElement content = detail;
			String transform = p.faultTransform != null ? p.faultTransform : soap != null ? soap.getFaultTransformer() : null;
			if (transform != null)
			{
				content = transform(detail, transform, merge(soap == null ? null : soap.getFaultTransformerParams(), p.faultParams), factory);
			}
			for (Iterator<OMElement> it = content.getChildElements(); it.hasNext();)
			{
				OMElement e = it.next();
				data.getParts().put(e.getLocalName(), new XMLException(e.getLocalName(), e.getText()));
			}
		}
		WebServiceInvocationException exception = new WebServiceInvocationException("SOAP fault " + code + ": " + reason, data);
		Object engineFault = data.getParts().get("BusinessProcessException");
		if (engineFault != null)
		{
			// The business-process service's fault: its detail text is the engine's error code.
			exception.initCause(new BusinessProcessException(((XMLException) engineFault).getMessage(), reason));
		}
		return exception;
	}

	private static Map<String, String> merge(Map<String, String> base, Map<String, String> extra)
	{
		Map<String, String> all = new java.util.HashMap<>();
		if (base != null)
		{
			all.putAll(base);
		}
		if (extra != null)
		{
			all.putAll(extra);
		}
		return all;
	}

	/** The object as an XML element: an Axiom node as it is, XML text parsed, any other object written by JAXB. */
	static OMElement toElement(Object value, String name, SOAPFactory factory) throws Exception
	{
		if (value instanceof OMElement)
		{
			return ((OMElement) value).cloneOMElement();
		}
		String xml;
		if (value instanceof String)
		{
			xml = (String) value;
		}
		else if (value instanceof XMLApplicationProcessData)
		{
			xml = ((XMLApplicationProcessData) value).toXML();
		}
		else
		{
			Marshaller m = JAXBContext.newInstance(value.getClass()).createMarshaller();
			m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			StringWriter w = new StringWriter();
			m.marshal(value, w);
			xml = w.toString();
		}
		OMElement e = OMXMLBuilderFactory.createOMBuilder(factory, new StringReader(xml)).getDocumentElement();
		e.build();
		return e;
	}

	/** Transforms the element with the XSLT at the location (a URL, a class path resource or a file). */
	static OMElement transform(OMElement element, String location, Map<String, String> params, SOAPFactory factory) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(openTransform(location), location));
		for (Map.Entry<String, String> e : params.entrySet())
		{
			if (e.getValue() != null)
			{
				t.setParameter(e.getKey(), e.getValue());
			}
		}
		StringWriter out = new StringWriter();
		t.transform(new StreamSource(new StringReader(element.toString())), new StreamResult(out));
		OMElement result = OMXMLBuilderFactory.createOMBuilder(factory, new StringReader(out.toString())).getDocumentElement();
		result.build();
		return result;
	}

	private static InputStream openTransform(String location) throws IOException
	{
		if (location.contains(":/"))
		{
			return new URL(location).openStream();
		}
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(location.startsWith("/") ? location.substring(1) : location);
		return in != null ? in : new java.io.FileInputStream(location);
	}

	private static byte[] post(String url, String envelope, boolean soap12, String action, long timeoutMillis) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (timeoutMillis > 0)
		{
			c.setConnectTimeout((int) timeoutMillis);
			c.setReadTimeout((int) timeoutMillis);
		}
		if (soap12)
		{
			c.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8; action=\"" + action + "\"");
		}
		else
		{
			c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			c.setRequestProperty("SOAPAction", "\"" + action + "\"");
		}
		try (OutputStream out = c.getOutputStream())
		{
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		if (in == null)
		{
			throw new IOException("HTTP " + status + " with no SOAP reply from " + url);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream stream = in)
		{
			stream.transferTo(buffer);
		}
		if (status >= 400 && status != 500)
		{
			throw new IOException("HTTP " + status + " from " + url);
		}
		return buffer.toByteArray();
	}
}
