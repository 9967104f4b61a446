/* Stand-in for the absent framework: JSON both ways, the class named in the message: a request carries its class name under the type key, a reply is read into the class it names (a Map when none). */
package com.lorvemex.core.json.rest;

import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public class RestJsonInferredMessageHandler extends RestJsonMessageHandler<Object>
{
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The property that names the class. */
	protected String getTypeKey()
	{
		return "@class";
	}

	@Override
	protected String toJson(Object request) throws RestServiceInvocationException
	{
		String json = super.toJson(request);
		if (request instanceof String || request instanceof Map)
		{
			return json;
		}
		try
		{
			JsonNode node = MAPPER.readTree(json);
			if (node instanceof ObjectNode)
			{
				((ObjectNode) node).put(getTypeKey(), request.getClass().getName());
			}
			return MAPPER.writeValueAsString(node);
		}
		catch (Exception e)
		{
			throw new RestServiceInvocationException(e);
		}
	}

	@Override
	protected Class<?> responseClass(String content, boolean isSuccess)
	{
		try
		{
			JsonNode type = MAPPER.readTree(content).get(getTypeKey());
			if (type != null)
			{
				return Class.forName(type.asText(), true, Thread.currentThread().getContextClassLoader());
			}
		}
		catch (Exception e)
		{
			// no usable class name: read it as a map
		}
		return Map.class;
	}
}
