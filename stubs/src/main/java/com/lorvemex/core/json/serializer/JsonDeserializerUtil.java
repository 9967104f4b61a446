/* Stand-in for the absent framework: reads JSON through Jackson; each instance has its own mapper, which ignores unknown properties. */
package com.lorvemex.core.json.serializer;

import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonDeserializerUtil implements IJsonDeserializerUtil, IObjectMapperProvider
{
	private final ObjectMapper mapper;

	protected JsonDeserializerUtil(JsonSerializerUtil.Format format)
	{
		mapper = JsonSerializerUtil.createMapper(format);
		// Fields are filled too, so that holders with getters only can be read.
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
	}

	public static IJsonDeserializerUtil getInstance()
	{
		return getInstance(JsonSerializerUtil.Format.SIMPLE);
	}

	public static IJsonDeserializerUtil getInstance(JsonSerializerUtil.Format format)
	{
		return new JsonDeserializerUtil(format);
	}

	@Override
	public Object createFromJSON(String json, Class<?> type) throws JsonParseException
	{
		try
		{
			return mapper.readValue(json, type);
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new JsonParseException("Cannot read JSON as " + type.getName() + ": " + e.getMessage(), e);
		}
	}

	@Override
	public IObjectMapperProvider getObjectMapperProvider()
	{
		return this;
	}

	@Override
	public ObjectMapper getObjectMapper()
	{
		return mapper;
	}
}
