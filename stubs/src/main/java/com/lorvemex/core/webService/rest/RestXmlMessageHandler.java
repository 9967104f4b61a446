/* Stand-in for the absent framework: sends XML (an Axiom element, a JAXB object or text) and returns the reply as an Axiom element. */
package com.lorvemex.core.webService.rest;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class RestXmlMessageHandler implements IRestMessageHandler
{
	@Override
	public HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException
	{
		if (request == null || request instanceof HttpEntity)
		{
			return (HttpEntity) request;
		}
		String xml;
		if (request instanceof OMElement || request instanceof String)
		{
			xml = request.toString();
		}
		else
		{
			try
			{
				Marshaller marshaller = JAXBContext.newInstance(request.getClass()).createMarshaller();
				StringWriter writer = new StringWriter();
				marshaller.marshal(request, writer);
				xml = writer.toString();
			}
			catch (JAXBException e)
			{
				throw new RestServiceInvocationException("Cannot write " + request.getClass().getName() + " as XML", e);
			}
		}
		return new StringEntity(xml, ContentType.create("application/xml", StandardCharsets.UTF_8));
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, String content, boolean isSuccess) throws RestServiceInvocationException
	{
		if (content == null || content.isBlank())
		{
			return null;
		}
		try
		{
			OMElement element = OMXMLBuilderFactory.createOMBuilder(new StringReader(content)).getDocumentElement();
			element.build();
			return element;
		}
		catch (RuntimeException e)
		{
			throw new RestServiceInvocationException("The reply is not XML", e);
		}
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, InputStream inputStream, long contentLength, String charsetName, String contentType,
		boolean isSuccess) throws RestServiceInvocationException
	{
		return processResponse(endpoint, RestRawMessageHandler.readText(inputStream, charsetName), isSuccess);
	}
}
