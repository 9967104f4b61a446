/* Stand-in for the absent framework: sends an object as JSON and reads the reply into the response class (a Map when none), an error reply into the error class. */
package com.lorvemex.core.json.rest;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.RestRawMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public class RestJsonMessageHandler<T> implements IRestMessageHandler
{
	private final Class<T> responseClass;
	private final Class<?> errorClass;
	private final JsonSerializerUtil.Format format;

	public RestJsonMessageHandler()
	{
		this(null, null, JsonSerializerUtil.Format.SIMPLE);
	}

	public RestJsonMessageHandler(Class<T> responseClass)
	{
		this(responseClass, null, JsonSerializerUtil.Format.SIMPLE);
	}

	public RestJsonMessageHandler(Class<T> responseClass, JsonSerializerUtil.Format format)
	{
		this(responseClass, null, format);
	}

	public RestJsonMessageHandler(Class<T> responseClass, Class<?> errorClass)
	{
		this(responseClass, errorClass, JsonSerializerUtil.Format.SIMPLE);
	}

	private RestJsonMessageHandler(Class<T> responseClass, Class<?> errorClass, JsonSerializerUtil.Format format)
	{
		this.responseClass = responseClass;
		this.errorClass = errorClass;
		this.format = format;
	}

	@Override
	public HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException
	{
		if (request == null || request instanceof HttpEntity)
		{
			return (HttpEntity) request;
		}
		return new StringEntity(toJson(request), ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8));
	}

	protected String toJson(Object request) throws RestServiceInvocationException
	{
		if (request instanceof String)
		{
			return (String) request;
		}
		try
		{
			return JsonSerializerUtil.getInstance(format).getJSON(request);
		}
		catch (JsonParseException e)
		{
			throw new RestServiceInvocationException(e);
		}
	}

	/** The class to read the reply into. */
	protected Class<?> responseClass(String content, boolean isSuccess)
	{
		Class<?> type = isSuccess ? responseClass : errorClass;
		return type == null ? Map.class : type;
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
			return JsonDeserializerUtil.getInstance(format).createFromJSON(content, responseClass(content, isSuccess));
		}
		catch (JsonParseException e)
		{
			if (!isSuccess)
			{
				return content;
			}
			throw new RestServiceInvocationException(e);
		}
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, InputStream inputStream, long contentLength, String charsetName, String contentType,
		boolean isSuccess) throws RestServiceInvocationException
	{
		return processResponse(endpoint, RestRawMessageHandler.readText(inputStream, charsetName), isSuccess);
	}
}
