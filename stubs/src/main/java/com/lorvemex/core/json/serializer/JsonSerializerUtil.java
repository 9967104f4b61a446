/* Stand-in for the absent framework: writes objects as JSON through Jackson; each instance has its own mapper. */
package com.lorvemex.core.json.serializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonSerializerUtil implements IJsonSerializerUtil, IObjectMapperProvider
{
	/** SIMPLE: plain properties; FULL: nulls included too. */
	public enum Format
	{
		SIMPLE, FULL
	}

	private final ObjectMapper mapper;

	protected JsonSerializerUtil(Format format)
	{
		mapper = createMapper(format);
	}

	/** A mapper that ignores unknown properties; SIMPLE leaves nulls out. */
	static ObjectMapper createMapper(Format format)
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		if (format != Format.FULL)
		{
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		}
		return mapper;
	}

	public static IJsonSerializerUtil getInstance()
	{
		return getInstance(Format.SIMPLE);
	}

	public static IJsonSerializerUtil getInstance(Format format)
	{
		return new JsonSerializerUtil(format);
	}

	@Override
	public String getJSON(Object object) throws JsonParseException
	{
		try
		{
			return mapper.writeValueAsString(object);
		}
		catch (JsonProcessingException e)
		{
			throw new JsonParseException("Cannot write JSON: " + e.getOriginalMessage(), e);
		}
	}

	@Override
	public ObjectMapper getObjectMapper()
	{
		return mapper;
	}
}
