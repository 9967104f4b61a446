/* Stand-in for the absent framework: sends a body as it is and returns the reply as text. */
package com.lorvemex.core.webService.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class RestRawMessageHandler implements IRestMessageHandler
{
	@Override
	public HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException
	{
		if (request == null || request instanceof HttpEntity)
		{
			return (HttpEntity) request;
		}
		if (request instanceof byte[])
		{
			return new ByteArrayEntity((byte[]) request);
		}
		return new StringEntity(request.toString(), contentType());
	}

	protected ContentType contentType()
	{
		return ContentType.create("text/plain", StandardCharsets.UTF_8);
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, String content, boolean isSuccess) throws RestServiceInvocationException
	{
		return content;
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, InputStream inputStream, long contentLength, String charsetName, String contentType,
		boolean isSuccess) throws RestServiceInvocationException
	{
		return processResponse(endpoint, readText(inputStream, charsetName), isSuccess);
	}

	/** The stream's text in the charset (UTF-8 when none is given); null for no stream. */
	public static String readText(InputStream inputStream, String charsetName) throws RestServiceInvocationException
	{
		if (inputStream == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			inputStream.transferTo(out);
			return out.toString(charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName));
		}
		catch (IOException e)
		{
			throw new RestServiceInvocationException("Cannot read the reply", e);
		}
	}
}
