/* Stand-in for the absent framework: reads objects from JSON with Jackson, in the formats of JsonSerializerUtil. */
package com.lorvemex.core.json.serializer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonDeserializerUtil implements IJsonDeserializerUtil
{
	private static final Map<JsonSerializerUtil.Format, JsonDeserializerUtil> INSTANCES = new EnumMap<>(JsonSerializerUtil.Format.class);

	private final ObjectMapper mapper;

	private JsonDeserializerUtil(JsonSerializerUtil.Format format)
	{
		mapper = JsonSerializerUtil.createMapper(format);
	}

	public static synchronized JsonDeserializerUtil getInstance(JsonSerializerUtil.Format format)
	{
		return INSTANCES.computeIfAbsent(format, JsonDeserializerUtil::new);
	}

	public static JsonDeserializerUtil getInstance()
	{
		return getInstance(JsonSerializerUtil.Format.ENTITY_JSON);
	}

	public Object createFromJSON(String json, Class<?> type) throws JsonParseException
	{
		try
		{
			return mapper.readValue(json, type);
		}
		catch (IOException e)
		{
			throw new JsonParseException("Cannot read " + type.getName() + " from JSON", e);
		}
	}
}
