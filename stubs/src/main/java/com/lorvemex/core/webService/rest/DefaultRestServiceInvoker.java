/* Stand-in for the absent framework: calls a REST service with Apache httpclient 4. */
package com.lorvemex.core.webService.rest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference.HTTPMethod;
import com.lorvemex.core.webService.epr.IRestEndpoint;

public class DefaultRestServiceInvoker implements IRestServiceInvoker
{
	private IRestAuthenticationHandler authenticationHandler;
	private IRestMessageHandler messageHandler;
	private IRestRequestMessageHandler requestMessageHandler;
	private IRestResponseMessageHandler responseMessageHandler;
	private int connectTimeoutMilliseconds = -1;
	private Map<String, String> responseHeaders;

	@Override
	public void setAuthenticationHandler(IRestAuthenticationHandler handler)
	{
		this.authenticationHandler = handler;
	}

	@Override
	public void setMessageHandler(IRestMessageHandler handler)
	{
		this.messageHandler = handler;
	}

	@Override
	public void setRequestMessageHandler(IRestRequestMessageHandler handler)
	{
		this.requestMessageHandler = handler;
	}

	@Override
	public void setResponseMessageHandler(IRestResponseMessageHandler handler)
	{
		this.responseMessageHandler = handler;
	}

	@Override
	public void setConnectTimeoutMilliseconds(int connectTimeoutMilliseconds)
	{
		this.connectTimeoutMilliseconds = connectTimeoutMilliseconds;
	}

	@Override
	public Map<String, String> getResponseHeaders()
	{
		return responseHeaders;
	}

	@Override
	public Object invoke(IRestEndpoint endpoint, Object request, Map<String, String> parameters, Map<String, String> headers)
		throws RestServiceInvocationException
	{
		if (authenticationHandler != null)
		{
			IRestEndpoint resolved = authenticationHandler.resolveEndpointAuthentication(endpoint);
			if (resolved != null)
			{
				endpoint = resolved;
			}
		}
		IRestRequestMessageHandler requestHandler = requestMessageHandler != null ? requestMessageHandler
			: messageHandler != null ? messageHandler : new RestRawMessageHandler();
		IRestResponseMessageHandler responseHandler = responseMessageHandler != null ? responseMessageHandler
			: messageHandler != null ? messageHandler : new RestRawMessageHandler();
		HttpRequestBase httpRequest;
		try
		{
			URIBuilder uri = new URIBuilder(endpoint.getUrl());
			if (parameters != null)
			{
				parameters.forEach(uri::addParameter);
			}
			HTTPMethod method = endpoint.getHttpMethod() == null ? HTTPMethod.GET : endpoint.getHttpMethod();
			java.net.URI target = uri.build();
			switch (method)
			{
				case POST: httpRequest = new HttpPost(target); break;
				case PUT: httpRequest = new HttpPut(target); break;
				case PATCH: httpRequest = new HttpPatch(target); break;
				case DELETE: httpRequest = new HttpDelete(target); break;
				case HEAD: httpRequest = new HttpHead(target); break;
				default: httpRequest = new HttpGet(target);
			}
		}
		catch (URISyntaxException | RuntimeException e)
		{
			throw new RestServiceInvocationException("Invalid URL: " + endpoint.getUrl(), e);
		}
		// Only POST, PUT and PATCH carry the request object as a body.
		if (httpRequest instanceof HttpEntityEnclosingRequestBase)
		{
			((HttpEntityEnclosingRequestBase) httpRequest).setEntity(requestHandler.createRequestEntity(endpoint, request));
		}
		endpoint.getHeaders().forEach(httpRequest::setHeader);
		if (headers != null)
		{
			headers.forEach(httpRequest::setHeader);
		}
		httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(connectTimeoutMilliseconds).build());
		if (authenticationHandler != null)
		{
			authenticationHandler.performAuthentication(endpoint, new DefaultRestHttpClient(httpRequest));
		}
		try (CloseableHttpClient client = HttpClients.createDefault())
		{
			HttpResponse response = client.execute(httpRequest);
			responseHeaders = new LinkedHashMap<>();
			for (Header header : response.getAllHeaders())
			{
				responseHeaders.put(header.getName(), header.getValue());
			}
			int status = response.getStatusLine().getStatusCode();
			boolean success = status >= 200 && status < 300;
			HttpEntity entity = response.getEntity();
			Object result = null;
			if (entity != null)
			{
				ContentType contentType = ContentType.get(entity);
				Charset charset = contentType == null ? null : contentType.getCharset();
				try (InputStream in = entity.getContent())
				{
					result = responseHandler.processResponse(endpoint, in, entity.getContentLength(), charset == null ? null : charset.name(),
						contentType == null ? null : contentType.getMimeType(), success);
				}
			}
			if (!success)
			{
				throw new RestServiceInvocationException(httpRequest.getMethod() + " " + httpRequest.getURI() + " answered "
					+ response.getStatusLine(), null, status, result);
			}
			return result;
		}
		catch (IOException e)
		{
			throw new RestServiceInvocationException(httpRequest.getMethod() + " " + httpRequest.getURI() + " failed: " + e, e);
		}
		catch (RuntimeException e)
		{
			throw new RestServiceInvocationException(e);
		}
	}
}
